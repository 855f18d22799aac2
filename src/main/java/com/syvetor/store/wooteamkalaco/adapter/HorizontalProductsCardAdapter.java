/*
 * Binds a list of products to cards for a horizontal RecyclerView. Each card shows the title,
 * image, price, sale and discount markers, and buy controls, and each bind also updates the shared
 * shopping cart kept in the AppContainer. The adapter keeps three things in step by index: the
 * product list, a loading-flag list and each product's cart quantity. All three are rebuilt
 * together when the list is replaced. Each view holder owns its own quick-buy, download and
 * keyboard listeners, and every bind points them at the holder's current position. The plus and
 * minus listeners edit the cart line items directly and then sync the cart with its cache.
 * Outcomes are reported through ProductsListOnAddToCartListener.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.activity.ProductActivity;
import com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.listener.BuyBtnKeyboardOnClickListener1;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooteamkalaco.model.ShopOptionsV2;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements ProductAdapterInterface so callers can mark a single product as busy by id
 * through productBuyLoading.
 */
public class HorizontalProductsCardAdapter extends RecyclerView.Adapter<HorizontalProductsCardAdapter.CardViewHolder>
        implements ProductAdapterInterface {
    /**
     * Used as the log tag and as the request tag for the Volley calls made by the nested
     * listeners.
     */
    private final String TAG = HorizontalProductsCardAdapter.class.getSimpleName();
    /**
     * Filled from the AppContainer in onCreateViewHolder. RecyclerView always creates a holder
     * before it binds one, so the expiration-date branch in onBindViewHolder can read the timezone
     * from it.
     */
    protected ShopOptionsV2 mShopOptionsV2;

    /**
     * The list is held by reference, not copied, so the adapter writes each product's cart
     * quantity straight into the caller's Product objects.
     */
    private List<Product> mProducts;
    /**
     * Holds one flag per entry in mProducts, at the same index. True means a buy request is
     * running for that product: its progress frame shows and its buy button is disabled.
     */
    private List<Boolean> loadingStateList;
    private AppContainer mAppContainer;
    private String mDefaultLang;
    /**
     * Formats whole numbers in the shop's default language. Used for discount percentages and
     * regular-price text.
     */
    private NumberFormat mNumberFormat;
    private Context mContext;
    private Activity mActivity;
    /**
     * Reads cart JSON from the server into ShoppingCart. Unknown JSON properties are ignored
     * instead of failing the parse.
     */
    private ObjectMapper mObjectMapper;
    /**
     * Receives success, failure and click notices for cart changes. It can be null: some call
     * sites check for that and some do not.
     */
    private ProductsListOnAddToCartListener mProductsListOnAddToCartListener;
    /**
     * Used to show BuyBtnDialog when a card's buy button is clicked.
     */
    private FragmentManager supportFragmentManager;


    /**
     * The context must belong to an application whose Application object is an AppContainer,
     * because the constructor casts getApplicationContext() to that type.
     */
    public HorizontalProductsCardAdapter(Context context, Activity activity, List<Product> products, ProductsListOnAddToCartListener
            productsListOnAddToCartListener, FragmentManager supportFragmentManager) {

        mContext = context;
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mDefaultLang = mAppContainer.getDefaultLang();
        // FAIL_ON_UNKNOWN_PROPERTIES is switched off a few lines below, so server cart payloads
        // with fields that ShoppingCart lacks still deserialize.
        mObjectMapper = new ObjectMapper();
        this.supportFragmentManager = supportFragmentManager;
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mActivity = activity;
        mProducts = products;
        // The loading flags must exist before the first bind; onBindViewHolder reads them by
        // position.
        initLoadingState(mProducts.size());
        // The Locale is built from the language code alone. Zero fraction digits means a value
        // such as 12.6 prints as 13 under NumberFormat's default half-even rounding.
        mNumberFormat = NumberFormat.getNumberInstance(new Locale(mDefaultLang));
        mNumberFormat.setMaximumFractionDigits(0);
        mProductsListOnAddToCartListener = productsListOnAddToCartListener;
        // Copies the current cart quantities onto the products so the first bind can show
        // quick-buy counts.
        setProductsQtyInCart();
    }

    /**
     * Returns the same list the adapter binds from, so any change made by a caller is seen on the
     * next bind.
     */
    public List<Product> getProducts() {
        return mProducts;
    }

    /**
     * Swaps in a new list and then redraws every row. The loading flags are rebuilt first so their
     * indices match the new list; stale flags could hit the wrong row or go out of bounds.
     */
    public void setProducts(List<Product> products) {
        mProducts = products;
        // Every flag starts at false, so loading markers from the old list do not carry over to
        // the new one.
        initLoadingState(mProducts.size());
        setProductsQtyInCart();
        notifyDataSetChanged();
    }

    /**
     * Writes each product's total quantity in the cart onto the product. It adds up every line
     * item with that product id, variations included. For example, lines for product 7 with
     * quantities 2 and 3 give product 7 a count of 5. When the cart is null or has no line items,
     * no product is touched and any earlier counts stay.
     */
    private void setProductsQtyInCart() {
        if (mAppContainer.getShoppingCart() != null &&
                mAppContainer.getShoppingCart().getLineItems() != null &&
                mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            // A product with no matching line item gets 0, which clears a count left over from
            // earlier.
            for (Product product : mProducts) {
                int qtyInCart = 0;
                for (CartLineItem i : mAppContainer.getShoppingCart().getLineItems()) {
                    // Ids are compared with ==, so they are matched as values only if both getters
                    // return primitive types.
                    if (i.getProductId() == product.getId()) {
                        qtyInCart += i.getQuantity();
                    }
                }
                // The toggle-style quick-buy view reads this count during bind to set its quantity
                // text and the minus button's state.
                product.setQtyInCart(qtyInCart);
            }
        }
    }

    /**
     * Builds a new list with exactly itemCount false entries, one for each product index.
     */
    private void initLoadingState(int itemCount) {
        loadingStateList = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            loadingStateList.add(false);
        }
    }

    /**
     * Finds the first product with the given id, stores its loading flag, and redraws only that
     * row. If no product has that id, nothing happens.
     */
    @Override
    public void productBuyLoading(int id, boolean loading) {
        // A nullable Integer marks "not found", because 0 is a valid index.
        Integer index = null;
        for (int i = 0; i < mProducts.size(); i++) {
            if (mProducts.get(i).getId() == id) {
                index = i;
                break;
            }
        }
        // notifyItemChanged re-runs onBindViewHolder for that row, which applies the new flag to
        // the progress frame and the buy button.
        if (index != null) {
            loadingStateList.set(index, loading);
            notifyItemChanged(index);
        }
    }


    /**
     * One card per product; the loading-flag list is not consulted for the count.
     */
    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Recycled holders keep the visibility and text of whatever they last showed. So the method
     * first resets every optional view and then turns views on according to catalog mode, the
     * EasyShoppingCart plugin settings, stock, price, sale state and the expiration-date plugin.
     * Later steps can override earlier ones, so the order of the blocks decides what the card
     * finally shows.
     */
    @Override
    public void onBindViewHolder(final HorizontalProductsCardAdapter.CardViewHolder holder, final int position) {

        // This product object is captured by the click listeners created in this bind.
        final Product product = mProducts.get(position);

        holder.mProductTitleTextView.setText(product.getTitle());

        // The thumbnail URL is taken from the product for this context; a null URL skips the image
        // load.
        String imgUrl = product.getThumbnailImageUrl(mContext);
        if (imgUrl != null) {
            // The allowed set keeps URL punctuation and % unchanged, so the URL keeps its
            // structure and already-escaped sequences stay as they are. Spaces and non-ASCII
            // characters are percent-encoded.
            imgUrl = Uri.encode(imgUrl, "@#&=*+-_.,:!?()/~'%");
            Picasso.with(mContext).load(imgUrl).into(holder.img);
        }

        // The size check keeps get(position) from running against an empty flag list.
        if (loadingStateList.size() > 0) {
            if (loadingStateList.get(position) && holder.loadingFrame != null) {
                holder.loadingFrame.setVisibility(View.VISIBLE);
            } else if (holder.loadingFrame != null) {
                holder.loadingFrame.setVisibility(View.GONE);
            }
            holder.mBuyBtn.setEnabled(!loadingStateList.get(position));
        }

        NumberFormat.getNumberInstance().setMaximumFractionDigits(0);

        // This listener replaces the one set in the holder constructor. A new one is created on
        // each bind so it opens BuyBtnDialog for the product now in this row.
        holder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyBtnDialog.Companion.newInstance(product).show(supportFragmentManager, null);
            }
        });
        // The holder's own listener objects outlive a single bind, so their position must be
        // refreshed here or they would act on the product the holder showed before.
        holder.mBuyQtyIncOnClickListener.setPosition(holder.getAdapterPosition());
        holder.mBuyQtyDecOnClickListener.setPosition(holder.getAdapterPosition());
        //Pass product to BuyBtnKeyboardOnClickListener
        holder.mBuyBtnKeyboardOnClickListener.setProduct(mProducts.get(holder.getAdapterPosition()));
        // The download listener opens the product page of whichever product sits at this position.
        holder.mDownloadBtnOnClickListener.setPosition(holder.getAdapterPosition());

        //Set product views default properties(visibility)
        holder.mSoonView.setVisibility(View.GONE);
        // Each card starts hidden in every optional view, and the blocks below switch on only what
        // applies to this product.
        holder.mExpiredView.setVisibility(View.GONE);
        holder.mOutOfStockView.setVisibility(View.GONE);
        holder.mProductRegularPriceTextView.setVisibility(View.GONE);
        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
        holder.mEasyShoppingCartContainer.setVisibility(View.GONE);
        holder.mBuyBtn.setVisibility(View.GONE);
        // The default label is chosen in priority order. A variable product asks for a variation
        // to be picked first. A managed-stock product with stock at or below zero and backorder
        // set to "notify" shows the backorder label. Anything else uses the shop's add-to-cart
        // text.
        if (product.getType().equals("variable")) {
            holder.mBuyBtn.setText(R.string.select_variables);

        } else if (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()) {

            holder.mBuyBtn.setText(R.string.backorder);

        } else {

            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getAddToCartButton());
        }

        // The quick-buy stepper, download button and unavailable button all start hidden, so a
        // recycled card shows none of them unless a later branch turns them on.
        holder.mQuickBuyContainer.setVisibility(View.GONE);
        holder.mDownloadBtn.setVisibility(View.GONE);
        holder.mUnavalableBtn.setVisibility(View.GONE);


        //Percent discount
        holder.mDiscountCircleTextView.setVisibility(View.GONE);
        holder.mDiscountBadge.setVisibility(View.GONE);

        // Tapping anywhere on the card opens the product page, passing the id, title and thumbnail
        // so that screen can show them right away.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            }
        });

        // In catalog mode no price or buy control is set up at all, so the price view stays
        // INVISIBLE from the reset above.
        if (!mAppContainer.appIsInCatalogMode()) {
            //------EasyShoppingCart Buttons-----
            if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                //Free downloadable products get the download button, unpriced ones the unavailable button
                if (product.getPrice() != null && product.isVirtual() && product.isDownloadable() && product.getPrice() == 0) {
                    // Needs all four conditions: a non-null price, virtual, downloadable, and a
                    // price of exactly 0.
                    holder.mDownloadBtn.setVisibility(View.VISIBLE);
                } else if ((product.getPrice() != null && (product.isVirtual() || product.isDownloadable()) && product.getPrice() > 0) ||
                        (!product.isVirtual() && product.isInStock() && product.isPurchaseable())) {
                    // Reached for paid virtual or downloadable items, or for physical items that
                    // are in stock and purchasable.
                    holder.mEasyShoppingCartContainer.setVisibility(View.VISIBLE);
                    //We need to inspect shopping cart users settings
                    switch (mAppContainer.getShopOptions().getCartButtonType()) {
                        // The simple_button and keyboard settings look the same here: the single
                        // buy button shows and the stepper stays hidden.
                        case "simple_button": {
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                        }
                        case "keyboard": {
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                        }
                        // Toggle mode shows the plus/minus stepper only for simple products.
                        // Variable and backorder-notify products keep a labelled button instead,
                        // because their plus action opens the product page.
                        case "toggle": {
                            if (product.getType().equals("variable")) {
                                holder.mBuyBtn.setText(R.string.select_variables);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);

                            } else if (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()) {

                                holder.mBuyBtn.setText(R.string.backorder);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);

                            } else {

                                holder.mQuickBuyContainer.setVisibility(View.VISIBLE);
                                //Buy btn gone
                                holder.mBuyBtn.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    // A product with no price under call-to-price shows the shop's configured
                    // call-to-price label on the buy button. If that label is null or empty, the
                    // built-in string is used.
                    if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);

                        if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {

                            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());

                        } else {

                            holder.mBuyBtn.setText(R.string.call_to_price);
                        }
                    }
                } else if (product.getPrice() == null) {
                    // Only reached when the product did not qualify for either button set above
                    // and has no price.
                    holder.mUnavalableBtn.setVisibility(View.VISIBLE);
                }
            }


            // The in-stock block repeats the cart-button decision for purchasable products and
            // also fills in the price, sale and discount views. Whatever it sets overrides the
            // EasyShoppingCart block above.
            if (product.isInStock() && product.isPurchaseable()) {
                //---------EasyShoppingCartView--------
                if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                    // The same three cart-button types as above. Here toggle mode also syncs the
                    // stepper with the product's cart count.
                    switch (mAppContainer.getShopOptions().getCartButtonType()) {
                        case "simple_button": {
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);

                            break;
                        }
                        case "keyboard": {
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);

                            break;
                        }
                        // In toggle mode a simple product that is in the cart shows its count. The
                        // minus button is disabled at 0, shows a delete icon at 1, and shows a
                        // minus icon above 1.
                        case "toggle": {
                            if (product.getType().equals("variable")) {
                                holder.mBuyBtn.setText(R.string.select_variables);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);

                            } else if (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()) {

                                holder.mBuyBtn.setText(R.string.backorder);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);

                            } else {

                                holder.mBuyBtn.setVisibility(View.GONE);

                                holder.mQuickBuyContainer.setVisibility(View.VISIBLE);

                                //Buttons
                                holder.mQuickBuyDecBtn.setEnabled(product.getQtyInCart() > 0);
                                // qtyInCart was written by setProductsQtyInCart, so it matches the
                                // cart as of the last list set or adapter creation.
                                holder.mQuickBuyQtyText.setText(String.valueOf(product.getQtyInCart()));
                                // For example, a count of 2 shows the minus icon, a count of 1
                                // shows the delete icon because the next press removes the line,
                                // and 0 leaves the button dimmed to alpha 100.
                                if (product.getQtyInCart() > 1) {
                                    holder.mQuickBuyDecBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_black_24dp));
                                    holder.mQuickBuyDecBtn.setImageAlpha(255);
                                } else if (product.getQtyInCart() == 1) {
                                    holder.mQuickBuyDecBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_delete_black_24dp));
                                    holder.mQuickBuyDecBtn.setImageAlpha(255);
                                } else {
                                    holder.mQuickBuyDecBtn.setImageAlpha(100);
                                }
                            }
                            break;
                        }

                    }

                    // Repeats the call-to-price label choice for the in-stock path, because the
                    // switch above may have set other button text.
                    if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);

                        if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {

                            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());

                        } else {

                            holder.mBuyBtn.setText(R.string.call_to_price);
                        }
                    }
                }
                //Hide price text when call to price applies to a product without price
                if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                    // The price is hidden only when both the plugin and call-to-price apply and
                    // the price is null; otherwise it is shown.
                    holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                }
                // The price range from the app container picks how the product's price range is
                // turned into the displayed text.
                String priceText = mAppContainer.getPrices(product.getPriceRange(mAppContainer.getPriceRange()));
                holder.mProductPriceTextView.setText(priceText);

                // With the expiration-date plugin, the sale-period status can relabel and disable
                // the buy button, and the sale check uses the numeric sale price instead of
                // isOnSale.
                if (mAppContainer.isHasProductExpirationDatePlugin()) {

                    // Uses the options cached in onCreateViewHolder. The out-of-stock branch
                    // further down reads the same options through getShopOptions().
                    final ProductOnSalesPeriodStatus status = product.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());

                    // SOON shows the "soon" label; EXPIRED and NOT_ON_SALE show the expired label.
                    // Any other status leaves the button as already set.
                    switch (status) {
                        case SOON: {
                            holder.mBuyBtn.setText(R.string.soon);
                            holder.mBuyBtn.setEnabled(false);

                            break;
                        }
                        case EXPIRED:
                        case NOT_ON_SALE: {
                            holder.mBuyBtn.setText(R.string.expired);
                            holder.mBuyBtn.setEnabled(false);
                        }

                    }

                    // A sale counts only when the sale price is positive and below the regular
                    // price. For example, regular 100 with sale 80 qualifies, while a sale price
                    // of 0 or 120 hides the struck-through line.
                    if (product.getSalePrice() != null && product.getSalePrice() > 0 && product.getSalePrice() < product.getRegularPrice()) {
                        holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);


                        // The main price line shows only the sale price, overriding the range text
                        // set above.
                        holder.mProductPriceTextView.setText(mAppContainer.getPrice(product.getSalePrice()));

                        // This view was given a strike-through paint flag in the holder
                        // constructor, so the regular price appears crossed out.
                        String regularPriceText = product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange());
                        holder.mProductRegularPriceTextView.setText(regularPriceText);

                        //-------Percent discount-------
                        if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                            // No badge is shown when the discount view type is null or matches
                            // neither "v1" nor "v2".
                            switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                // v1 puts the whole-number percent in a circle. For example, a
                                // discount of 19.6 percent reads "20%" with the zero-fraction
                                // formatter.
                                case "v1": {
                                    holder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                    String p = mNumberFormat.format(product.getDiscountPercent()) + "%";
                                    holder.mDiscountCircleTextView.setText(p);
                                    break;
                                }
                                // v2 fills a badge from a string resource; variable products use
                                // their own resource because the percent can differ across
                                // variations.
                                case "v2": {
                                    holder.mDiscountBadge.setVisibility(View.VISIBLE);

                                    // Same badge wording choice as in the non-plugin branch below.
                                    if (product.getType().equals("variable")) {
                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));

                                    } else {

                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                    }

                                    break;
                                }
                            }
                        }


                    } else {
                        holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                    }

                } else {
                    // Without the expiration-date plugin, the product's own sale flag decides
                    // whether the regular price and discount badge appear.
                    if (product.isOnSale()) {
                        holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);

                        String regularPriceText = product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange());
                        holder.mProductRegularPriceTextView.setText(regularPriceText);

                        //-------Percent discount-------
                        if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                            switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                case "v1": {
                                    holder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                    String p = mNumberFormat.format(product.getDiscountPercent()) + "%";
                                    holder.mDiscountCircleTextView.setText(p);
                                    break;
                                }
                                case "v2": {
                                    holder.mDiscountBadge.setVisibility(View.VISIBLE);

                                    if (product.getType().equals("variable")) {

                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));

                                    } else {

                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                    }
                                    break;
                                }
                            }
                        }

                    } else {
                        holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                    }
                }
            } else {

                // For out-of-stock or non-purchasable products, the cart controls are made
                // INVISIBLE rather than GONE, so they keep their space in the card layout.
                if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                    switch (mAppContainer.getShopOptions().getCartButtonType()) {
                        case "simple_button": {
                            // Both the simple_button and keyboard types hide the button but keep
                            // its space.
                            holder.mBuyBtn.setVisibility(View.INVISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);

                            break;
                        }
                        case "keyboard": {
                            holder.mBuyBtn.setVisibility(View.INVISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);

                            break;
                        }
                        case "toggle": {
                            // In toggle mode the stepper keeps its space and the plain buy button
                            // is removed.
                            holder.mQuickBuyContainer.setVisibility(View.INVISIBLE);
                            holder.mBuyBtn.setVisibility(View.GONE);
                            break;
                        }
                    }

                    // Call-to-price still relabels the hidden button for products with no price,
                    // matching the other two branches.
                    if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);

                        if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {

                            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());

                        } else {

                            holder.mBuyBtn.setText(R.string.call_to_price);
                        }
                    }

                } else {

                    // Without the plugin, or with cart button type "none", no cart control shows
                    // for this product.
                    holder.mEasyShoppingCartContainer.setVisibility(View.GONE);
                    holder.mBuyBtn.setVisibility(View.GONE);
                    holder.mQuickBuyContainer.setVisibility(View.GONE);
                }
            }

            // This chain runs after the blocks above. It picks one status overlay: downloadable
            // virtual products first, then in-stock purchasable ones, then external ones. Anything
            // left shows as out of stock.
            if (product.isDownloadable() && product.isVirtual()) {
                holder.mOutOfStockView.setVisibility(View.GONE);
                //check easy shopping cart plugin exists and call to price status
                if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                    holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                } else if (product.getPrice() == null || product.getPrice() == 0) {
                    // A null or zero price reads as free for downloadable virtual products, unless
                    // call-to-price hid the price just above.
                    holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                    holder.mProductPriceTextView.setText(mContext.getString(R.string.free));
                }

            } else if (product.isInStock() && product.isPurchaseable()) {
                // In-stock products show no out-of-stock overlay; the plugin's sale period can
                // still add a soon or expired overlay.
                holder.mOutOfStockView.setVisibility(View.GONE);


                if (mAppContainer.isHasProductExpirationDatePlugin()) {

                    // Same status calculation as the buy-button relabelling above, here driving
                    // the overlay views.
                    final ProductOnSalesPeriodStatus status = product.getProductOnSalesPeriodStatus(mAppContainer.getShopOptions().getTimezone());

                    // SOON shows the soon overlay; NOT_ON_SALE and EXPIRED share the expired
                    // overlay.
                    switch (status) {
                        case SOON: {
                            holder.mSoonView.setVisibility(View.VISIBLE);
                            break;
                        }
                        case NOT_ON_SALE:
                        case EXPIRED: {
                            holder.mExpiredView.setVisibility(View.VISIBLE);
                        }

                    }
                }


            } else if (product.getType().equals("external")) {
                //check easy shopping cart plugin exists and call to price status
                if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                    // External products are not handled by the in-stock block, so their price is
                    // filled in here.
                    holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                }
                String priceText = mAppContainer.getPrices(product.getPriceRange(mAppContainer.getPriceRange()));
                holder.mProductPriceTextView.setText(priceText);

                // For external products the struck-through line shows the regular price text.
                if (product.isOnSale()) {
                    // Unlike the in-stock path, no discount badge is set for external products.
                    holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                    String productRegularPriceText = product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange());
                    holder.mProductRegularPriceTextView.setText(productRegularPriceText);
                }

            } else {
                // Reached by products that are not downloadable-virtual, not purchasable while in
                // stock, and not external.
                holder.mOutOfStockView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each new holder gets its own listener instances, and onBindViewHolder updates their position
     * or product on every bind.
     */
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here so binds can read the timezone without fetching the options again.
        mShopOptionsV2 = mAppContainer.getShopOptions();

        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_product_card_item, parent, false);
        // The keyboard listener gets the context, container, language and add-to-cart listener it
        // needs to report results on its own.
        return (new CardViewHolder(itemView, new BuyQtyIncOnClickListener(), new BuyQtyDecOnClickListener(), new BuyBtnKeyboardOnClickListener1(mContext, mAppContainer, mDefaultLang, mProductsListOnAddToCartListener), new HorizontalProductsCardAdapter.DownloadBtnOnClickListener()));
    }

    /**
     * Inner, non-static class, so it can read the adapter's mAppContainer when choosing fonts in
     * its constructor.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Target view for the Picasso thumbnail load.
         */
        protected ImageView img;
        TextView mProductTitleTextView;
        TextView mProductPriceTextView;
        View loadingFrame;
        /**
         * Wired to the plus button in the constructor; its position is set on each bind.
         */
        BuyQtyIncOnClickListener mBuyQtyIncOnClickListener;
        CardView mCardView;
        TextView mProductRegularPriceTextView;
        View mOutOfStockView;
        //Easy Shopping Cart View
        View mQuickBuyContainer;
        AppCompatButton mDownloadBtn;
        AppCompatButton mUnavalableBtn;
        AppCompatImageButton mQuickBuyDecBtn;
        AppCompatImageButton mQuickBuyIncBtn;
        TextView mQuickBuyQtyText;
        BuyQtyDecOnClickListener mBuyQtyDecOnClickListener;
        DownloadBtnOnClickListener mDownloadBtnOnClickListener;
        BuyBtnKeyboardOnClickListener1 mBuyBtnKeyboardOnClickListener;
        View mToggleProductCartView;
        View mEasyShoppingCartContainer;
        View mDiscountBadge;
        TextView mDiscountPercentTextView;
        AppCompatButton mBuyBtn;

        View mSoonView;
        View mExpiredView;


        //-------Percent discount---------
        TextView mDiscountCircleTextView;


        /**
         * Looks up every child view once and attaches the long-lived listeners. The strike-through
         * flag and the font choice are set here because they do not change from bind to bind.
         */
        public CardViewHolder(View itemView, BuyQtyIncOnClickListener buyQtyIncOnClickListener,
                              BuyQtyDecOnClickListener buyQtyDecOnClickListener, BuyBtnKeyboardOnClickListener1
                                      buyBtnKeyboardOnClickListener, DownloadBtnOnClickListener
                                      downloadBtnOnClickListener) {
            super(itemView);

            // The plus and keyboard listeners must be stored before they are attached to views
            // below.
            mBuyQtyIncOnClickListener = buyQtyIncOnClickListener;
            mBuyBtnKeyboardOnClickListener = buyBtnKeyboardOnClickListener;

            mProductTitleTextView = itemView.findViewById(R.id.product_title);
            mProductPriceTextView = itemView.findViewById(R.id.product_price);
            img = itemView.findViewById(R.id.img);
            loadingFrame = itemView.findViewById(R.id.progressbar);
            mCardView = itemView.findViewById(R.id.card_view);
            mProductRegularPriceTextView = itemView.findViewById(R.id.product_regular_price);
            // OR-ing the flag keeps any paint flags the layout already set.
            mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mOutOfStockView = itemView.findViewById(R.id.product_out_of_stock);
            mSoonView = itemView.findViewById(R.id.product_soon);
            mExpiredView = itemView.findViewById(R.id.product_expired);

            // The buy button has to be found before its typeface is set and before the placeholder
            // listener below is attached.
            mBuyBtn = itemView.findViewById(R.id.buyBtn);
            mQuickBuyContainer = itemView.findViewById(R.id.quickBuyContainer);
            mBuyBtn = itemView.findViewById(R.id.buyBtn);

            mToggleProductCartView = itemView.findViewById(R.id.toggleProductCartView);
            mDownloadBtn = itemView.findViewById(R.id.downloadBtn);
            mUnavalableBtn = itemView.findViewById(R.id.unavailableBtn);

            //Quantity buttons
            mQuickBuyDecBtn = itemView.findViewById(R.id.quickBuyDecBtn);
            mQuickBuyIncBtn = itemView.findViewById(R.id.quickBuyIncBtn);
            mQuickBuyQtyText = itemView.findViewById(R.id.quickBuyQtyText);

            // The plus button keeps this one listener for the holder's whole life; only the
            // listener's position changes between binds.
            mQuickBuyIncBtn.setOnClickListener(mBuyQtyIncOnClickListener);

            // The listener attached here is replaced in every onBindViewHolder call with one that
            // opens BuyBtnDialog.
            mBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Container for the EasyShoppingCart buttons; each bind sets its visibility.
            mEasyShoppingCartContainer = itemView.findViewById(R.id.easyShoppingCartContainer);

            //Dec
            mBuyQtyDecOnClickListener = buyQtyDecOnClickListener;
            // The minus button, like the plus button, keeps one listener whose position is updated
            // on each bind.
            mQuickBuyDecBtn.setOnClickListener(mBuyQtyDecOnClickListener);

            // For the "fa" default language, the three text buttons use the container's bold
            // typeface.
            if (mAppContainer != null && mAppContainer.getDefaultLang().equals("fa")) {
                mBuyBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                mUnavalableBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }

            //Download btn
            mDownloadBtnOnClickListener = downloadBtnOnClickListener;
            // Opens the product page for the row's product; its position is refreshed on each
            // bind.
            mDownloadBtn.setOnClickListener(mDownloadBtnOnClickListener);


            //----------------Percent discount
            //Discount v1
            mDiscountCircleTextView = itemView.findViewById(R.id.discountCircleTextView);

            //Discount v2
            mDiscountBadge = itemView.findViewById(R.id.discountBadge);
            mDiscountPercentTextView = itemView.findViewById(R.id.discountPercentTextView);
        }
    }

    /**
     * Handles the quick-buy plus button. Products that need more input open the product page;
     * every other product has one step of quantity added to the local cart, within any managed
     * stock limit.
     */
    private class BuyQtyIncOnClickListener implements View.OnClickListener {

        /**
         * Index into mProducts, refreshed in onBindViewHolder; it must still match the product
         * list when the click happens.
         */
        private int mPosition;

        /**
         * Called on each bind with the holder's adapter position.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        /**
         * The checks run in a fixed order: variable products, then products with custom fields,
         * then backorder-notify products with no stock. Each of these opens the product page. Only
         * a product that passes all three is added to the cart directly.
         */
        @Override
        public void onClick(View v) {
            // Reads the product by the stored position, so a list change after the last bind
            // changes which product is used.
            final Product product = mProducts.get(mPosition);
            //If product has variation, open product activity
            if (product.getType().equals("variable")) {
                // Variable products need a variation chosen, which happens on the product page.
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));

                //if product has custom field, open product activity
            } else if ((product.getCustomFields() != null && product.getCustomFields().size() > 0)) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));

                //if product is out of stock with backorder notify, open product activity
            } else if (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));

                //if product has none of above cases
            } else {
                //1. getting the shopping cart object or creating shoppingCart if it is null.
                ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
                // A missing cart is replaced by a new one here, and it is stored into the
                // container only at step 5.
                if (mAppContainer.getShoppingCart() == null) {
                    shoppingCart = new ShoppingCart();

                }

                //2.getting cartLineItem list from shopping cart,if its null attach a list to it.
                if (shoppingCart.getLineItems() == null) {
                    shoppingCart.setLineItems(new ArrayList<CartLineItem>());
                }

                //3. if there is no previous list item we are creating it.
                CartLineItem mCartLineItem = null;
                // Finds the first line item for this product id; later duplicates are not merged.
                for (CartLineItem i : shoppingCart.getLineItems()) {
                    if (i.getProductId() == product.getId()) {
                        mCartLineItem = i;
                        break;
                    }
                }

                // Tracks whether the line must be appended after its quantity is set, so an
                // existing line is not added twice.
                boolean isNewLineItem = false;
                if (mCartLineItem == null) {
                    mCartLineItem = new CartLineItem();
                    isNewLineItem = true;
                    mCartLineItem.setProductId(product.getId());
                    mCartLineItem.setProduct(product);
                }

                // Each press adds the product's step count, not a single unit.
                int newItemQty = product.getStepCount();

                //check if item stock management enabled
                if (product.isManagingStock() && (newItemQty + mCartLineItem.getQuantity() > product
                        .getStockQuantity())) {
                    // When managed stock would be exceeded, the success callback is used to show
                    // the stock-limit message and the cart is left unchanged. For example, step 2
                    // with 3 already in the cart and stock 4 gives 5, which is over 4, so the
                    // message shows the maximum of 4.
                    if (mProductsListOnAddToCartListener != null) {
                        // The stock quantity is cast to int so it fills the message's integer
                        // format slot.
                        int maxQty = (int) product.getStockQuantity();
                        mProductsListOnAddToCartListener.onListAddToCartSuccess(String.format(mContext.getString(R.string
                                .stockQuantityMax), maxQty), product);
                    }
                    // Returning here leaves a newly created line item out of the cart.
                    return;
                }

                //4.put the quantity we need in the this cart object
                mCartLineItem.setQuantity(mCartLineItem.getQuantity() + newItemQty);
                // An existing line item is already in the list, so only a new one is appended.
                if (isNewLineItem) {
                    shoppingCart.getLineItems().add(mCartLineItem);
                }

                //5. updating the main cart object
                mAppContainer.setShoppingCart(shoppingCart);
                // The container's cart is synced with its cache after every local change.
                mAppContainer.syncShoppingCartWithCache();
                if (mProductsListOnAddToCartListener != null) {
                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.add_to_cart_successfully), product);
                }
            }
        }

        /**
         * Sends the product to the server's add_to_cart endpoint, along with the current cart
         * session. On success the local cart is replaced with the server's copy; on failure the
         * listener gets a readable message.
         */
        private void addProductToCart(final CartLineItem lineItem, final Product product) {
            // The customer id is passed when someone is signed in, and null otherwise; the other
            // three arguments are null.
            JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null, null, null);
            // The "checkout" entry is removed before the session is sent.
            jsonObject.remove("checkout");
            try {
                JSONObject product_to_add = lineItem.getCartSessionJson();
                // Quantity is removed from the product entry, so only the other line-item fields
                // are sent under product_to_add.
                product_to_add.remove("quantity");
                jsonObject.put("product_to_add", product_to_add);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // The URL is built from the shop's base builder with the path cart/add_to_cart and a
            // locale query parameter set to the default language.
            String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart").appendPath("add_to_cart").appendQueryParameter("locale", mDefaultLang).build().toString();
            // The request runs asynchronously; the listener methods below run later, when the
            // response, error or offline state arrives.
            NetworkRequests.postRequest(mActivity, url, jsonObject, true, new NetworkListeners() {

                // Shared failure path that forwards the message to the add-to-cart listener when
                // one is set.
                private void onFail(String message) {
                    if (mProductsListOnAddToCartListener != null) {
                        mProductsListOnAddToCartListener.onListAddToCartFail(message, product);
                    }
                }

                @Override
                public void onResponse(String response, String tag) throws IOException, JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean returns false when "success" is missing, so a reply without that
                    // field is handled as a failure.
                    if (jsonObject.optBoolean("success")) {
                        // The server's "data" object replaces the whole local cart and is then
                        // synced with the cache.
                        mAppContainer.setShoppingCart(mObjectMapper.readValue(jsonObject.getString("data"), ShoppingCart.class));
                        mAppContainer.syncShoppingCartWithCache();
                        if (mProductsListOnAddToCartListener != null) {
                            mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.add_to_cart_successfully), product);
                        }
                    } else {
                        // Html.fromHtml turns the server's HTML error text into plain text for
                        // display.
                        onFail(Html.fromHtml(jsonObject.getJSONObject("data").getString("error")).toString());
                    }
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    // Falls back to the generic message when there is no error body, or when the
                    // body is not JSON with data.error.
                    String errorMessage = mContext.getString(R.string.error_to_add_to_cart);
                    if (error != null) {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.data != null) {
                                try {
                                    // The raw response bytes are decoded with the platform's
                                    // default charset before being parsed as JSON.
                                    JSONObject errorObject = new JSONObject(new String(error.networkResponse.data));
                                    errorMessage = Html.fromHtml(errorObject.getJSONObject("data").getString("error")).toString();
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                        }
                    }
                    // Each error path ends by reporting one message through onFail.
                    onFail(errorMessage);
                }

                @Override
                public void onOffline(String tag) {
                    // The offline case has its own fixed message, and no request body is parsed.
                    onFail(mContext.getString(R.string.offline_error));
                }
            }, TAG);
            // Runs right after the request is queued, not after the server responds.
            Log.d(TAG, "Request: " + jsonObject);
        }
    }


    /**
     * Handles the quick-buy minus button: it lowers the quantity of the product's line without a
     * variation by one step, or removes the line when no more than one step remains.
     */
    private class BuyQtyDecOnClickListener implements View.OnClickListener {
        /**
         * Index into mProducts, refreshed on each bind like the plus listener's.
         */
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Variable products open the product page; other products look for a cart line with
            // this product id, variation id 0 and a positive quantity.
            Product product = mProducts.get(mPosition);
            //If product has variation, open product activity
            if (product.getType().equals("variable")) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            } else {
                // With no cart or no line items there is nothing to decrease, and the press has no
                // effect.
                if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null) {
                    for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                        // Lines with a variation id are skipped, so only the line for the product
                        // without a variation is changed.
                        if (lineItem.getProductId() == product.getId() && lineItem.getVariationId() == 0 && lineItem.getQuantity() > 0) {
                            // If the quantity equals the step or is below it, the line is removed
                            // instead. For example, quantity 2 with step 2 removes the line.
                            if (lineItem.getQuantity() > product.getStepCount()) {
                                int stepCount = product.getStepCount();
                                // The step is subtracted whenever the quantity is above the step;
                                // for example quantity 3 with step 2 becomes 1.
                                lineItem.setQuantity(lineItem.getQuantity() - stepCount);
                                // The click callback is sent before the cart is synced with its
                                // cache.
                                mProductsListOnAddToCartListener.onListAddToCartClick(product);


                                mAppContainer.syncShoppingCartWithCache();
                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                                }

                            } else {
                                // Removing inside the for-each only works because of the break
                                // that follows. Going on with the loop after a removal would make
                                // ArrayList's iterator throw ConcurrentModificationException.
                                mAppContainer.getShoppingCart().getLineItems().remove(lineItem);
                                // When the last line is gone, the coupon, shipping rate and
                                // payment method are cleared, so an empty cart keeps no checkout
                                // choices.
                                if (mAppContainer.getShoppingCart().getLineItems().size() == 0) {
                                    mAppContainer.getShoppingCart().setCouponCode(null);
                                    mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                                }
                                mProductsListOnAddToCartListener.onListAddToCartClick(product);
                                mAppContainer.syncShoppingCartWithCache();
                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                                }
                            }
                            // Only the first matching line is changed on each press.
                            break;
                        }
                    }

                }


            }
        }

        //sync the cart with the server after decreasing quantity
        private void loadCart(final CartLineItem lineItem, final int oldQty, final Product product) {
            // Builds the URL for the cart endpoint with the default language as the locale.
            String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart").appendQueryParameter("locale", mDefaultLang).build().toString();
            // The session JSON is built from the local cart as it stands now, after the decrease,
            // with the signed-in customer's id if there is one.
            JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null, null, null);
            // The "checkout" entry is removed before the request is sent.
            jsonObject.remove("checkout");
            Log.d(TAG, "jsonObject.toString(): " + jsonObject.toString());
            NetworkRequests.postRequest(mActivity, url, jsonObject, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String tag) throws IOException, JSONException {
                    // On success the server cart replaces the local one; otherwise the decrease is
                    // undone and the error text is taken from data.error when present.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("success")) {
                        // The ObjectMapper ignores unknown fields, so extra server properties do
                        // not break this parse.
                        mAppContainer.setShoppingCart(mObjectMapper.readValue(jsonObject.getString("data"), ShoppingCart
                                .class));
                        mAppContainer.syncShoppingCartWithCache();
                        if (mProductsListOnAddToCartListener != null) {
                            mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string
                                    .cart_quantity_decreased_successfully), product);
                        }
                    } else {
                        //failed data, reset to old quantity
                        lineItem.setQuantity(oldQty);
                        // optString keeps the generic message when data has no "error" key; a
                        // missing "data" object throws JSONException, which is logged.
                        if (mProductsListOnAddToCartListener != null) {
                            String errorMessage = mContext.getString(R.string.decrease_quantity_error);
                            try {
                                errorMessage = Html.fromHtml(jsonObject.getJSONObject("data").optString("error", errorMessage)).toString();
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                            mProductsListOnAddToCartListener.onListAddToCartFail(errorMessage, product);
                        }
                        //Reset cart after a failed decrease
                        mAppContainer.setShoppingCart(new ShoppingCart());
                        // After a failed decrease the local cart is replaced with a new
                        // ShoppingCart, and that replacement is what gets synced with the cache.
                        mAppContainer.syncShoppingCartWithCache();
                    }
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    // The old quantity is restored before the error message is built.
                    lineItem.setQuantity(oldQty);
                    String errorMessage = mContext.getString(R.string.decrease_quantity_error);
                    if (error != null) {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.data != null) {
                                try {
                                    JSONObject errorObject = new JSONObject(new String(error.networkResponse.data));
                                    errorMessage = Html.fromHtml(errorObject.getJSONObject("data").optString("error",
                                            errorMessage)).toString();
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                        }
                    }
                    mProductsListOnAddToCartListener.onListAddToCartFail(errorMessage, product);
                }

                @Override
                public void onOffline(String tag) {
                    // Offline has no response body to read, so the old quantity is restored and
                    // the generic decrease error is reported.
                    lineItem.setQuantity(oldQty);
                    mProductsListOnAddToCartListener.onListAddToCartFail(mContext.getString(R.string.decrease_quantity_error), product);
                }
            }, TAG);
        }

    }

    /**
     * Handles the download button shown for free downloadable virtual products by opening that
     * product's page.
     */
    private class DownloadBtnOnClickListener implements View.OnClickListener {
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at the last bind to pick the product.
            Product product = mProducts.get(mPosition);
            mContext.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));

        }
    }

}
