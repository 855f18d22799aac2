/*
 * A RecyclerView adapter that shows a product list as cards and treats each null entry in the list
 * as a spinner row. Binding a card works out the buy control, prices, discount badge and stock or
 * sale-period badge from the product and from the shop options held by the AppContainer. Each card
 * holder owns its own click listeners, and every bind tells them the row position. On a click they
 * open the product page or buy dialog, or change the app's shopping cart in memory and sync it to
 * cache. loadingStateList runs parallel to the product list by index, and productBuyLoading flips
 * one of its flags and rebinds that row.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.syvetor.store.wooteamkalaco.utils.ProductHelper;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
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
 * The raw Adapter type means onBindViewHolder gets the base ViewHolder and has to check and cast
 * it. productBuyLoading is the method this class supplies for ProductAdapterInterface.
 */
public class ProductCardAdapter extends RecyclerView.Adapter implements ProductAdapterInterface {


    /**
     * Used both as the log tag and as the request tag passed to NetworkRequests.postRequest.
     */
    private static final String TAG = "ProductCardAdapter";
    /**
     * Holds one "buy in progress" flag per entry of mProducts, at the same index. Every method
     * that replaces or grows mProducts also resizes this list so the indexes stay aligned.
     */
    private List<Boolean> loadingStateList;
    /**
     * Row for a real product, inflated as a card.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Row for a null entry in mProducts, inflated as an indeterminate progress bar.
     */
    private static final int VIEW_TYPE_PROGRESS = 2;
    /**
     * Picks the product_card_item_wide layout instead of product_card_item in onCreateViewHolder.
     * The shorter constructor always sets it to false.
     */
    private boolean mIsWide;
    /**
     * Null elements are allowed here and mark spinner rows. getItemViewType relies on this.
     */
    private ArrayList<Product> mProducts;
    private AppContainer mAppContainer;
    private ShopOptionsV2 mShopOptions;
    private Context mContext;
    /**
     * Formats regular prices and discount percents with no fraction digits. How the two
     * constructors set it up differs.
     */
    private NumberFormat mNumberFormat;
    private ProductsListOnAddToCartListener mProductsListOnAddToCartListener;
    private Activity mActivity;
    /**
     * Turns the server's cart JSON into a ShoppingCart inside the network callbacks.
     */
    private ObjectMapper mObjectMapper;
    private String mDefaultLang;
    /**
     * Used only to show the BuyBtnDialog when a card's buy button is tapped.
     */
    private FragmentManager supportFragmentManager;

    public ProductCardAdapter(Context context, Activity activity, List<Product> products, boolean isWide, ProductsListOnAddToCartListener productsListOnAddToCartListener, FragmentManager supportFragmentManager) {
        mContext = context;
        mActivity = activity;
        // Copies the list of references, so a later add or remove on the caller's list does not
        // change the rows. The Product objects themselves are shared, though, and
        // setProductsQtyInCart writes to them.
        mProducts = new ArrayList<>(products);
        mIsWide = isWide;
        // Creates one false flag per product so loadingStateList starts out the same length as
        // mProducts.
        initLoadingState(products.size());

        // The application object must be an AppContainer, or this cast throws ClassCastException.
        // Shop options, the cart and the default language all come from it.
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mShopOptions = mAppContainer.getShopOptions();
        mProductsListOnAddToCartListener = productsListOnAddToCartListener;
        mObjectMapper = new ObjectMapper();
        // Fields in the server's cart JSON that ShoppingCart does not declare are skipped rather
        // than failing the parse.
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mDefaultLang = mAppContainer.getDefaultLang();
        this.supportFragmentManager = supportFragmentManager;
        // When the app has no default language, the format falls back to the "fa" locale. Grouping
        // and digits therefore follow the shop language, not the device.
        this.mNumberFormat = NumberFormat.getInstance(new Locale(mDefaultLang == null ? "fa" : mDefaultLang));
        // Prices show as whole numbers. In a locale that groups with commas, 12500.75 is shown as
        // 12,501.
        mNumberFormat.setMaximumFractionDigits(0);

    }


    /**
     * Product card adapter constructor without wide option
     * @param context mContext
     * @param activity mActivity
     * @param products products
     * @param productsListOnAddToCartListener on add to cart result listener
     */
    public ProductCardAdapter(Context context, Activity activity, List<Product> products, ProductsListOnAddToCartListener productsListOnAddToCartListener, FragmentManager supportFragmentManager) {
        // Same setup as the other constructor, except that the layout is never wide and the number
        // format comes from the device's default locale instead of the shop language.
        mContext = context;
        mActivity = activity;
        mProducts = new ArrayList<>(products);
        initLoadingState(products.size());
        mIsWide = false;
        this.supportFragmentManager = supportFragmentManager;
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mShopOptions = mAppContainer.getShopOptions();
        // Unlike the other constructor, this uses the device locale, so the same price may show
        // different digits or separators depending on which constructor built the adapter.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);
        mProductsListOnAddToCartListener = productsListOnAddToCartListener;
        mObjectMapper = new ObjectMapper();
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mDefaultLang = mAppContainer.getDefaultLang();

    }

    /**
     * Copies each product's quantity from the cart; when several line items share a product id,
     * their quantities are added together. An empty or missing cart leaves the existing values as they were.
     */
    public void setProductsQtyInCart(){
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (Product product : mProducts) {
                // The count restarts for each product, so totals never carry over from one product
                // to the next.
                int count = 0;

                for (CartLineItem cartLineItem : mAppContainer.getShoppingCart().getLineItems()) {
                    // Every line item with this product id is added in. For example, two lines for
                    // product 7 with quantities 2 and 3 give a count of 5.
                    if (cartLineItem.getProductId() == product.getId()) {
                        count += cartLineItem.getQuantity();
                    }
                }
                // A product that has no line in a non-empty cart is set to 0 here, which clears
                // any stale count from an earlier call.
                product.setQtyInCart(count);
            }
        }
    }

    /**
     * Add products to adapter.
     */
    public void addProducts(List<Product> products) {
        // Builds one false flag per new product so loadingStateList grows by the same amount as
        // mProducts.
        List<Boolean> loadStateList = new ArrayList<>(products.size());

        for (Product ignore : products) {
            loadStateList.add(false);
        }

        // Nothing is notified here; the RecyclerView sees the new rows only when the caller
        // notifies the adapter.
        mProducts.addAll(products);
        loadingStateList.addAll(loadStateList);

    }

    /**
     * Gets Product indexed at <i>i</i>
     */
    public Product getProduct(int i) {
        return mProducts.get(i);
    }

    /**
     * Gets size of Products ArrayList
     */
    public int getProductsSize() {
        return mProducts.size();
    }

    /**
     * Sets Products Arraylist
     */
    public void setProducts(List<Product> products) {
        // Replaces the whole list and resets every loading flag to false. Like addProducts, it
        // does not notify the RecyclerView.
        mProducts = new ArrayList<>(products);
        initLoadingState(products.size());
    }

    /**
     * The parameter is used as the number of false flags to create, not as a flag value.
     */
    private void initLoadingState(int state) {
        loadingStateList = new ArrayList<>(state);

        for (int i = 0; i < state; i++) {
            loadingStateList.add(false);
        }

    }

    /**
     * This method will determine the state of view and enable or disable buy progressBar
     */
    @Override
    public void productBuyLoading(int productID, boolean loading) {
        // Stays null when no product in the list has the given id, and in that case the call does
        // nothing.
        Integer pos = null;

        int size = mProducts.size();

        // Linear search that stops at the first product with a matching id. If the same product
        // appears twice, only the earlier row is marked.
        for (int i = 0; i < size; i++) {
            if (mProducts.get(i).getId() == productID) {
                pos = i;
                break;
            }
        }

        if (pos != null) {
            // The flag is written before notifyItemChanged so that the rebind reads the new value.
            // onBindViewHolder uses it to show the progress frame and to disable the buy button.
            loadingStateList.set(pos, loading);
            notifyItemChanged(pos);
        }
    }


    /**
     * View Holder representing a product card
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        TextView mProductTitleTextView;
        TextView mProductPriceTextView;
        protected ImageView img;
        View loadingFrame;
        CardView mCardView;
        TextView mProductRegularPriceTextView;
        View mOutOfStockView;
        View mSoonView;
        View mExpiredView; // sale period of product has ended
        /**
         * The three listener objects are created once per holder in onCreateViewHolder and are
         * kept as the holder is recycled. onBindViewHolder refreshes the position or product they
         * act on.
         */
        BuyQtyIncOnClickListener mBuyQtyIncOnClickListener;
        BuyQtyDecOnClickListener mBuyQtyDecOnClickListener;
        BuyBtnKeyboardOnClickListener1 mBuyBtnKeyboardOnClickListener;
        View mQuickBuyContainer;
        AppCompatImageButton mQuickBuyDecBtn;
        AppCompatImageButton mQuickBuyIncBtn;
        TextView mQuickBuyQtyText;
        AppCompatButton mBuyBtn;
        View mEasyShoppingCartContainer;
        AppCompatButton mDownloadBtn;
        DownloadBtnOnClickListener mDownloadBtnOnClickListener;
        TextView mDiscountCircleTextView;
        View mDiscountBadge;
        TextView mDiscountPercentTextView;

        /**
         * Looks up every view once and attaches the listeners that never change per row. Listeners
         * that capture the bound product are set in onBindViewHolder instead.
         */
        public CardViewHolder(View v, BuyQtyIncOnClickListener buyQtyIncOnClickListener, BuyQtyDecOnClickListener buyQtyDecOnClickListener, BuyBtnKeyboardOnClickListener1 buyBtnKeyboardOnClickListener, DownloadBtnOnClickListener downloadBtnOnClickListener) {
            super(v);

            mBuyQtyIncOnClickListener = buyQtyIncOnClickListener;
            mBuyQtyDecOnClickListener = buyQtyDecOnClickListener;
            mBuyBtnKeyboardOnClickListener = buyBtnKeyboardOnClickListener;

            mProductTitleTextView = (TextView) v.findViewById(R.id.product_title);
            mProductPriceTextView = (TextView) v.findViewById(R.id.product_price);
            img = (ImageView) v.findViewById(R.id.img);
            loadingFrame = v.findViewById(R.id.progressbar);
            mCardView = (CardView) v.findViewById(R.id.card_view);
            mProductRegularPriceTextView = (TextView) v.findViewById(R.id.product_regular_price);
            // The strike-through flag is added once when the holder is created. Whatever text the
            // regular-price view later shows is drawn crossed out.
            mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOutOfStockView = v.findViewById(R.id.product_out_of_stock);
            mSoonView = v.findViewById(R.id.product_soon);
            mExpiredView = v.findViewById(R.id.product_expired);
            mQuickBuyContainer = v.findViewById(R.id.quickBuyContainer);
            mQuickBuyDecBtn = (AppCompatImageButton) v.findViewById(R.id.quickBuyDeclineBtn);
            mQuickBuyIncBtn = (AppCompatImageButton) v.findViewById(R.id.quickBuyIncrementBtn);
            mQuickBuyQtyText = (TextView) v.findViewById(R.id.quickBuyQtyText);
            mBuyBtn = (AppCompatButton) v.findViewById(R.id.buyBtn);
            mEasyShoppingCartContainer = v.findViewById(R.id.easyShoppingCartContainer);

            // These listeners are attached only once. At click time they read mProducts at their
            // stored position, so the bind step must keep that position up to date.
            mQuickBuyIncBtn.setOnClickListener(mBuyQtyIncOnClickListener);
            mQuickBuyDecBtn.setOnClickListener(mBuyQtyDecOnClickListener);
            mDownloadBtn = (AppCompatButton) v.findViewById(R.id.downloadBtn);

            // The bold Persian typeface is applied only when the app's default language is exactly
            // "fa".
            if (mAppContainer != null && "fa".equals(mAppContainer.getDefaultLang())) {
                mBuyBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }

            mDownloadBtnOnClickListener = downloadBtnOnClickListener;
            // The download listener is kept in a field so onBindViewHolder can give it the row
            // position.
            mDownloadBtn.setOnClickListener(downloadBtnOnClickListener);
            mDiscountCircleTextView = (TextView) v.findViewById(R.id.discountCircleTextView);
            mDiscountBadge = (View) v.findViewById(R.id.discountBadge);
            mDiscountPercentTextView = (TextView) v.findViewById(R.id.discountPercentTextView);


        }
    }


    /**
     * View Holder representing progressBar
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            // The progressbar_item layout may or may not contain this id, and the main color is
            // applied only when the view is found.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            if (progressBar != null)
                ProgressBarHelper.applyMainColorToProgressBar(mActivity, progressBar);
        }
    }


    @Override
    public int getItemCount() {
        // Spinner rows count as items too, because they are null entries in the same list.
        return mProducts.size();
    }


    /**
     * Returns the type of view (View item or ProgressBar)
     * @param position Position of view which we want to know its type
     * @return Type index (<code>ProductCardAdapter.VIEW_TYPE_ITEM</code> or <code>ProductCardAdapter.VIEW_TYPE_PROGRESS</code>)
     */
    @Override
    public int getItemViewType(int position) {
        // Example: for the list [p1, p2, null], rows 0 and 1 are cards and row 2 is a progress
        // row.
        return mProducts.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_PROGRESS;
    }

    /**
     *  This method will bind data to view holder and create the elements and behaviour of items
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Card rows get the full product UI. Any other holder is a ProgressViewHolder and only
        // gets its spinner set to indeterminate.
        if (holder instanceof CardViewHolder) {
            final Product product = mProducts.get(position);
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            // A new click listener is made on each bind so that it captures this row's product for
            // the BuyBtnDialog.
            cardViewHolder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyBtnDialog.Companion.newInstance(product).show(supportFragmentManager, null);
                }
            });
            // The position-based listeners store the adapter position at bind time and later read
            // mProducts at that index when clicked.
            cardViewHolder.mBuyQtyDecOnClickListener.setPosition(holder.getAdapterPosition());
            cardViewHolder.mBuyQtyIncOnClickListener.setPosition(holder.getAdapterPosition());
            cardViewHolder.mDownloadBtnOnClickListener.setPosition(holder.getAdapterPosition());
            // The keyboard listener is handed the Product object itself rather than an index.
            cardViewHolder.mBuyBtnKeyboardOnClickListener.setProduct(mProducts.get(holder.getAdapterPosition()));

            // Tapping anywhere on the card opens the product page with its id, title and thumbnail
            // URL.
            cardViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
                }
            });


            // holders are recycled, so reset the visibility of every optional view
            cardViewHolder.mSoonView.setVisibility(View.GONE);
            cardViewHolder.mExpiredView.setVisibility(View.GONE);
            cardViewHolder.mOutOfStockView.setVisibility(View.GONE);
            cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
            cardViewHolder.mProductRegularPriceTextView.setVisibility(View.GONE);
            cardViewHolder.mEasyShoppingCartContainer.setVisibility(View.GONE);
            cardViewHolder.mQuickBuyContainer.setVisibility(View.GONE);
            cardViewHolder.mBuyBtn.setVisibility(View.GONE);
            cardViewHolder.mDownloadBtn.setVisibility(View.GONE);
            cardViewHolder.mDiscountCircleTextView.setVisibility(View.GONE);
            cardViewHolder.mDiscountBadge.setVisibility(View.GONE);

            // Sets the button label in this order of precedence: variable product, then backorder
            // "notify" with no stock while stock is managed, then weight-based, then the shop's
            // own add-to-cart text. A variable product gets select_variables even when it is also
            // on backorder.
            if (product.getType().equals("variable")) {
                cardViewHolder.mBuyBtn.setText(R.string.select_variables);
            } else if (product.getBackorder() != null && product.getBackorder().equals("notify") &&
                    product.getStockQuantity() <= 0 && product.isManagingStock()) {
                cardViewHolder.mBuyBtn.setText(R.string.backorder);
            } else if (ProductHelper.IsWeightBaseProduct(product, mAppContainer)){
                cardViewHolder.mBuyBtn.setText(R.string.select_weight);
            }else{
                cardViewHolder.mBuyBtn.setText(mAppContainer.getShopOptions().getAddToCartButton());
            }

            cardViewHolder.mProductTitleTextView.setText(product.getTitle());
            // Each holder's img view is only loaded when this URL is not null.
            String imageURL = product.getThumbnailImageUrl(mContext);

            if (imageURL != null) {
                // Characters outside the allowed set, such as spaces and non-ASCII letters, are
                // percent-encoded. The URL's own separators and existing % escapes are left as
                // they are, so a path like "a b.jpg" becomes "a%20b.jpg".
                imageURL = Uri.encode(imageURL, "@#&=*+-_.,:!?()/~'%");
                Picasso.with(mContext).load(imageURL).into(((CardViewHolder) holder).img);
            }

            // Indexes loadingStateList by the same position as mProducts, which relies on the two
            // lists having the same length.
            if (loadingStateList.size() > 0) {
                if (loadingStateList.get(position) && cardViewHolder.loadingFrame != null)
                    cardViewHolder.loadingFrame.setVisibility(View.VISIBLE);
                else if (cardViewHolder.loadingFrame != null)
                    cardViewHolder.loadingFrame.setVisibility(View.GONE);

                // While a buy request for this product is marked as loading, the button cannot be
                // tapped again.
                cardViewHolder.mBuyBtn.setEnabled(!loadingStateList.get(position));
            }

            // in catalog mode no buy controls, prices or stock badges are shown
            if (!mAppContainer.appIsInCatalogMode()) {

                // A cart button type of "none" hides all of the easy-cart controls. Without the
                // plugin, this first block shows nothing.
                if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                    // The null check comes first so the == 0 comparison never unboxes a null
                    // price. Only a product that is virtual, downloadable and priced exactly 0
                    // gets the download button.
                    if (product.getPrice() != null && product.isVirtual() && product.isDownloadable() && product.getPrice() == 0) {
                        cardViewHolder.mDownloadBtn.setVisibility(View.VISIBLE);
                    } else if ((product.isVirtual() || product.isDownloadable()) && (product.getPrice() == null || product.getPrice() > 0) || (!product.isVirtual() && product.isInStock() && product.isPurchaseable())) {
                        cardViewHolder.mEasyShoppingCartContainer.setVisibility(View.VISIBLE);
                        // For a type that matches no case, the container becomes visible but both
                        // the buy button and the quick-buy controls stay hidden from the reset
                        // above.
                        switch (mAppContainer.getShopOptions().getCartButtonType()) {
                            // Both "simple_button" and "keyboard" show only the buy button, which
                            // opens the BuyBtnDialog set earlier in this method.
                            case "simple_button":
                                cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                cardViewHolder.mQuickBuyContainer.setVisibility(View.GONE);


                                break;
                            case "keyboard":
                                cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                cardViewHolder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;
                            // In toggle mode, products that need a choice (variable, backorder
                            // notify, weight-based) keep a labelled button. All others get the
                            // inline plus/minus quantity control.
                            case "toggle":
                                if (product.getType().equals("variable")) {
                                    cardViewHolder.mBuyBtn.setText(R.string.select_variables);
                                    cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);

                                } else if (product.getBackorder() != null && product.getBackorder().equals("notify") &&
                                        product.getStockQuantity() <= 0 && product.isManagingStock()) {
                                    cardViewHolder.mBuyBtn.setText(R.string.backorder);
                                    cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                }else if (ProductHelper.IsWeightBaseProduct(product, mAppContainer)){
                                    cardViewHolder.mBuyBtn.setText(R.string.select_weight);
                                    cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                }else {
                                    cardViewHolder.mQuickBuyContainer.setVisibility(View.VISIBLE);
                                    cardViewHolder.mBuyBtn.setVisibility(View.GONE);
                                }
                                break;
                        }

                        // When call-to-price is on and the product has no price, the price text is
                        // hidden and the button shows the shop's call-to-price label. If that
                        // label is null or empty, the built-in string is used instead.
                        if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                            cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
                            if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                                cardViewHolder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                            } else {
                                cardViewHolder.mBuyBtn.setText(R.string.call_to_price);
                            }
                        }
                    }
                }


                // A second pass for products that are in stock and purchasable. It repeats the
                // button choice from above and adds the quantity display and the price texts.
                if (product.isInStock() && product.isPurchaseable()) {


                    if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                        switch (mAppContainer.getShopOptions().getCartButtonType()) {
                            case "simple_button":
                                cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                cardViewHolder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;

                            case "keyboard":
                                cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                cardViewHolder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;

                            case "toggle":
                                if (product.getType().equals("variable")) {
                                    cardViewHolder.mBuyBtn.setText(R.string.select_variables);
                                    cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else if (product.getBackorder() != null && product.getBackorder().equals("notify") &&
                                        product.getStockQuantity() <= 0 && product.isManagingStock()) {
                                    cardViewHolder.mBuyBtn.setText(R.string.backorder);
                                    cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                }else if (ProductHelper.IsWeightBaseProduct(product, mAppContainer)){
                                    cardViewHolder.mBuyBtn.setText(R.string.select_weight);
                                    cardViewHolder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else {
                                    cardViewHolder.mBuyBtn.setVisibility(View.GONE);
                                    cardViewHolder.mQuickBuyContainer.setVisibility(View.VISIBLE);

                                    // Decreasing is disabled at 0, so the minus control cannot act
                                    // on a product that is not in the cart.
                                    cardViewHolder.mQuickBuyDecBtn.setEnabled(product.getQtyInCart() > 0);
                                    cardViewHolder.mQuickBuyQtyText.setText(String.valueOf(product.getQtyInCart()));
                                    // The icon follows the quantity in the cart. Above 1 it is a
                                    // minus sign, at exactly 1 it is a delete icon because the
                                    // next decrease removes the line, and at 0 the current
                                    // drawable stays but is dimmed to alpha 100.
                                    if (product.getQtyInCart() > 1){
                                        cardViewHolder.mQuickBuyDecBtn.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_remove_black_24dp));
                                        cardViewHolder.mQuickBuyDecBtn.setImageAlpha(255);
                                    }
                                    else if (product.getQtyInCart() == 1){
                                        cardViewHolder.mQuickBuyDecBtn.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_delete_black_24dp));
                                        cardViewHolder.mQuickBuyDecBtn.setImageAlpha(255);
                                    }else{
                                        cardViewHolder.mQuickBuyDecBtn.setImageAlpha(100);
                                    }


                                }
                                break;
                        }
                        if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                            cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
                            if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                                cardViewHolder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                            } else {
                                cardViewHolder.mBuyBtn.setText(R.string.call_to_price);
                            }
                        }
                    }


                    // This is the same call-to-price test as above, but it only needs the plugin
                    // and does not look at the cart button type.
                    boolean isProductCallToPrice = mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null;
                    if (isProductCallToPrice)
                        cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
                    else
                        cardViewHolder.mProductPriceTextView.setVisibility(View.VISIBLE);
                    // The main price text comes from the product's price range, formatted by the
                    // AppContainer. The branches below may overwrite it with a sale price.
                    String pricesString = mAppContainer.getPrices(
                            product.getPriceRange(mAppContainer.getPriceRange()));
                    cardViewHolder.mProductPriceTextView.setText(pricesString);

                    // With the expiration-date plugin, "on sale" is decided by comparing prices
                    // instead of by isOnSale.
                    if (mAppContainer.isHasProductExpirationDatePlugin()) {


                        // The regular price is struck out only when the sale price is positive and
                        // below it. For example, regular 200 with sale 150 shows a crossed-out 200
                        // and a main price of 150, while a sale price of null, 0, or 200 or more
                        // hides the regular price.
                        if (product.getSalePrice() != null && product.getSalePrice() > 0 && product.getSalePrice() < product.getRegularPrice()) {
                            cardViewHolder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            mNumberFormat.format(product.getRegularPrice());
                            cardViewHolder.mProductRegularPriceTextView.setText(product.getRegularPriceText(mNumberFormat,
                                    mAppContainer.getCurrencyString(),mAppContainer.getPriceRange()));
                            cardViewHolder.mProductPriceTextView.setText(mAppContainer.getPrice(product.getSalePrice()));

                            // "v1" shows a round label such as "25%", and "v2" shows a badge whose
                            // text uses a separate string for variable products. Any other value
                            // shows neither.
                            if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null){
                                switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()){
                                    case "v1":
                                        cardViewHolder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                        cardViewHolder.mDiscountCircleTextView.setText(mNumberFormat.format((product.getDiscountPercent())) + "%");
                                        break;
                                    case "v2":
                                        cardViewHolder.mDiscountBadge.setVisibility(View.VISIBLE);
                                        if (product.getType().equals("variable")){
                                            cardViewHolder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format((product.getDiscountPercent()))));
                                        }else{
                                            cardViewHolder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format((product.getDiscountPercent()))));
                                        }
                                    default:


                                }
                            }

                        } else
                            cardViewHolder.mProductRegularPriceTextView.setVisibility(View.GONE);
                    } else {
                        // Without the plugin, the product's own isOnSale flag decides. The main
                        // price keeps the range text set above.
                        if (product.isOnSale()) {
                            cardViewHolder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            cardViewHolder.mProductRegularPriceTextView.setText(product.getRegularPriceText(mNumberFormat,
                                    mAppContainer.getCurrencyString(),mAppContainer.getPriceRange()));

                            if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null){
                                switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()){
                                    case "v1":
                                        cardViewHolder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                        cardViewHolder.mDiscountCircleTextView.setText(mNumberFormat.format((product.getDiscountPercent())) + "%");
                                        break;
                                    case "v2":
                                        cardViewHolder.mDiscountBadge.setVisibility(View.VISIBLE);
                                        if (product.getType().equals("variable")){
                                            cardViewHolder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format((product.getDiscountPercent()))));
                                        }else{
                                            cardViewHolder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format((product.getDiscountPercent()))));
                                        }
                                    default:


                                }
                            }
                        } else
                            cardViewHolder.mProductRegularPriceTextView.setVisibility(View.GONE);
                    }
                } else {
                    // Products that are not in stock or not purchasable show no price in this
                    // pass. The external-product case below can turn it back on.
                    cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
                    cardViewHolder.mProductRegularPriceTextView.setVisibility(View.GONE);
                }


                // A third pass that picks the stock or sale-period badge. Virtual downloadable
                // products are checked first, so they never get the out-of-stock badge.
                if (product.isDownloadable() && product.isVirtual()) {
                    cardViewHolder.mOutOfStockView.setVisibility(View.GONE);
                    if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null)
                        cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
                    else if (product.getPrice() == null || product.getPrice() == 0.0) {
                        cardViewHolder.mProductPriceTextView.setVisibility(View.VISIBLE);
                        cardViewHolder.mProductPriceTextView.setText(mContext.getString(R.string.free));
                    }
                } else if (product.isInStock() && product.isPurchaseable()) {
                    cardViewHolder.mOutOfStockView.setVisibility(View.GONE);
                    if (mAppContainer.isHasProductExpirationDatePlugin()) {
                        // The sale-period status is worked out in the shop's configured timezone.
                        ProductOnSalesPeriodStatus productOnSalesPeriodStatus = product.getProductOnSalesPeriodStatus(mAppContainer.getShopOptions().getTimezone());
                        // SOON shows the coming-soon badge, and NOT_ON_SALE and EXPIRED both show
                        // the expired badge. Any other status leaves both hidden from the reset.
                        switch (productOnSalesPeriodStatus) {
                            case SOON:
                                cardViewHolder.mSoonView.setVisibility(View.VISIBLE);
                                break;
                            case NOT_ON_SALE:
                            case EXPIRED:
                                cardViewHolder.mExpiredView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                } else {
                    // External products show their price and any struck regular price even when
                    // they are not in stock or purchasable, and they never get the out-of-stock
                    // badge.
                    if (product.getType().equals("external")) {

                        boolean isProductCallToPrice = mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null;
                        if (isProductCallToPrice)
                            cardViewHolder.mProductPriceTextView.setVisibility(View.GONE);
                        else
                            cardViewHolder.mProductPriceTextView.setVisibility(View.VISIBLE);

                        String pricesString = mAppContainer.getPrices(
                                product.getPriceRange(mAppContainer.getPriceRange()));
                        cardViewHolder.mProductPriceTextView.setText(pricesString);

                        if (product.isOnSale()) {
                            cardViewHolder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            String priceString = product.getRegularPriceText(mNumberFormat,
                                    mAppContainer.getCurrencyString(), mAppContainer.getPriceRange());
                            cardViewHolder.mProductRegularPriceTextView.setText(priceString);

                        }

                    } else
                        cardViewHolder.mOutOfStockView.setVisibility(View.VISIBLE);

                }
            }


        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }


    /**
     * If viewType == <code>VIEW_TYPE_PROGRESS</code> progressBar will be inflated
     * Else <code>product_card_item</code> or <code>product_card_item_wide</code> would be inflated
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type comes from getItemViewType, so a null product entry is inflated as a
        // spinner row.
        if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View v;
            if (!mIsWide)
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_card_item, parent, false);
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_card_item_wide, parent, false);

            // Each card holder gets its own listener instances, because a listener stores the
            // position of the one row it is bound to.
            CardViewHolder cardViewHolder = new CardViewHolder(v,
                    new BuyQtyIncOnClickListener(),
                    new BuyQtyDecOnClickListener(),
                    new BuyBtnKeyboardOnClickListener1(mContext, mAppContainer, mDefaultLang, mProductsListOnAddToCartListener),
                    new DownloadBtnOnClickListener());



            return cardViewHolder;
        }
    }


    /**
     * Handles the plus button of the toggle quantity control by raising the cart quantity locally
     * and syncing it to cache.
     */
    private class BuyQtyIncOnClickListener implements View.OnClickListener {

        /**
         * Set by onBindViewHolder to the row's adapter position and read on each click.
         */
        private int mPosition;

        public BuyQtyIncOnClickListener() {
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            final Product product = mProducts.get(mPosition);
            // Products that need a choice on the product page are sent there instead of being
            // added directly. These are variable products, products with custom fields, and
            // backorder "notify" products with no stock while stock is managed.
            if (product.getType().equals("variable") || (product.getCustomFields() != null && product.getCustomFields().size() > 0) || (product.getBackorder() != null && product.getBackorder().equals("notify") &&
                    product.getStockQuantity() <= 0 && product.isManagingStock())) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            }
            else {
                // When the app has no cart yet, a new one is built here. It only becomes the app's
                // cart if the quantity check below passes and setShoppingCart is called.
                ShoppingCart cart = mAppContainer.getShoppingCart();
                if (cart == null) {
                    cart = new ShoppingCart();
                }



                if (cart.getLineItems() == null)
                    cart.setLineItems(new ArrayList<>());

                CartLineItem lineItem = null;

                // Lines are matched by product id only, and the first match is used.
                for (CartLineItem current : cart.getLineItems()) {
                    if (current.getProductId() == product.getId()) {
                        lineItem = current;
                        break;
                    }
                }

                // A new line is added to the cart before the stock check, so it is in the cart
                // object even if the increase is then refused.
                if (lineItem == null) {
                    lineItem = new CartLineItem();
                    cart.getLineItems().add(lineItem);
                    lineItem.setProductId(product.getId());
                    lineItem.setProduct(product);
                }

                /**
                 * Update quantity
                 */
                int incrementStep = product.getStepCount();
                // The quantity grows by the product's step. For example, quantity 2 with step 3
                // becomes 5.
                int newQuantity = lineItem.getQuantity() + incrementStep;

                // With managed stock, an increase past the stock quantity is refused. Using the
                // numbers above, a stock of 4 refuses 5 and leaves the quantity unchanged.
                if (product.isManagingStock() && newQuantity > product.getStockQuantity()) {
                    if (mProductsListOnAddToCartListener != null) {
                        // The cast to int drops any fraction, so a stock of 4.0 is reported as 4
                        // in the stockQuantityMax message.
                        int maxIncrement = (int) product.getStockQuantity();
                        String message = String.format(mContext
                                        .getString(R.string.stockQuantityMax),
                                maxIncrement);
                        // The stock-limit message goes through the success callback, so the
                        // listener shows it the same way as a success message.
                        mProductsListOnAddToCartListener.onListAddToCartSuccess(
                                message,
                                product);
                    }
                }
                else {
                    lineItem.setQuantity(newQuantity);
                    // The cart is stored on the AppContainer before the sync, so the cache is
                    // written from the updated cart. This matters when the cart was created above.
                    mAppContainer.setShoppingCart(cart);
                    mAppContainer.syncShoppingCartWithCache();
                    if (mProductsListOnAddToCartListener != null){
                        mProductsListOnAddToCartListener.onListAddToCartSuccess(
                                mContext.getString(R.string.add_to_cart_successfully),
                                product);
                    }

                }

            }

        }

        /**
         * Sends one line item to the server's add_to_cart endpoint and, on success, replaces the
         * app's cart with the cart the server returns. It needs the app to already have a shopping
         * cart, because it builds the request body from it.
         */
        private void addProductToCart(final CartLineItem lineItem, final Product product) {
            JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(
                    mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null,
                    null,
                    null,
                    null
            );

            // The "checkout" key is removed from the session JSON so only the cart data is sent.
            jsonObject.remove("checkout");
            try {

                JSONObject lineItemJSON = lineItem.getCartSessionJson();
                // The quantity is taken out of the line item's JSON before it is attached as
                // "product_to_add".
                lineItemJSON.remove("quantity");
                jsonObject.put("product_to_add", lineItemJSON);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            // The URL is the cart/add_to_cart path with the shop's default language as the locale
            // query parameter.
            Uri uri = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("cart")
                    .appendPath("add_to_cart")
                    .appendQueryParameter("locale", mDefaultLang)
                    .build();

            NetworkRequests.postRequest(mActivity, uri.toString(), jsonObject, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String tag) throws IOException, JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or false "success" is treated as failure, and the message is then
                    // read from data.error.
                    if (jsonObject.optBoolean("success")) {
                        // The server's cart in "data" replaces the local cart completely and is
                        // then synced to cache.
                        mAppContainer.setShoppingCart(mObjectMapper.readValue(jsonObject.getString("data"), ShoppingCart.class));
                        mAppContainer.syncShoppingCartWithCache();

                        if (mProductsListOnAddToCartListener != null) {
                            mProductsListOnAddToCartListener.onListAddToCartSuccess(
                                    mContext.getString(R.string.add_to_cart_successfully),
                                    product);
                        }
                    } else {
                        // Html.fromHtml turns the server's HTML error into plain text for the
                        // failure callback.
                        onFail(Html.fromHtml(jsonObject.getJSONObject("data").getString("error")).toString());
                    }
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    String message = Resources.getSystem().getString(R.string.error_to_add_to_cart);
                    // When the error response has a body, its data.error text replaces the generic
                    // message. If that body is not the expected JSON, the generic message is kept.
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            message = Html.fromHtml(new JSONObject(new String(error.networkResponse.data)).getJSONObject("data").getString("error")).toString();
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }

                    onFail(message);
                }

                @Override
                public void onOffline(String tag) {
                    onFail(Resources.getSystem().getString(R.string.error_to_add_to_cart));
                }

                // Every failure path ends here, and the listener is told only when one is set.
                private void onFail(final String msg) {
                    if (mProductsListOnAddToCartListener != null) {
                        mProductsListOnAddToCartListener.onListAddToCartFail(msg, product);
                    }
                }
            }, TAG);
            Log.d(TAG, "Request: " + jsonObject);
        }
    }

    /**
     * Handles the minus button by lowering or removing the product's line in the app's cart in
     * place, then syncing it to cache.
     */
    private class BuyQtyDecOnClickListener implements View.OnClickListener {

        private int mPosition;

        public BuyQtyDecOnClickListener() {
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            final Product product = mProducts.get(mPosition);
            // Only variable products are sent to the product page here. Unlike the increase path,
            // custom-field and backorder products are changed directly.
            if (product.getType().equals("variable")) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            }else {
                // Without a cart or line items there is nothing to decrease, so the click is
                // ignored.
                if (mAppContainer.getShoppingCart() == null || mAppContainer.getShoppingCart().getLineItems() == null)
                    return;

                for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                    // Only a line for the product itself (variation id 0) with a positive quantity
                    // is changed, and the first such line is used.
                    if (lineItem.getProductId() == product.getId() && lineItem.getVariationId() == 0 && lineItem.getQuantity() > 0) {
                        // Above 1 and above the product step the quantity drops by the step.
                        if (lineItem.getQuantity() > 1 && lineItem.getQuantity() > product.getStepCount()) {

                            /**
                             * Update quantity
                             */
                            int decrementStep = product.getStepCount();
                            // For example, quantity 5 with step 2 becomes 3. The cart object is
                            // changed in place, so the AppContainer's cart is not set again.
                            lineItem.setQuantity(lineItem.getQuantity() - decrementStep);
                            // The listener hears about the click before the cart is synced to
                            // cache and before the success message is sent.
                            mProductsListOnAddToCartListener.onListAddToCartClick(product);
                            mAppContainer.syncShoppingCartWithCache();
                            if (mProductsListOnAddToCartListener != null) {
                                mProductsListOnAddToCartListener.onListAddToCartSuccess(
                                        mContext.getString(R.string.cart_quantity_decreased_successfully),
                                        product);
                            }
                            return;
                        }
                        // At 1, or at or below the step, the line is removed instead of being set
                        // to 0 or less, so the cart holds no zero-quantity lines.
                        if (lineItem.getQuantity() == 1 || lineItem.getQuantity() <= product.getStepCount()) {
                            // For example, quantity 2 with step 2 is removed here, because 2 is at
                            // or below the step.
                            mAppContainer.getShoppingCart().getLineItems().remove(lineItem);
                            // When the last line goes, the coupon, shipping rate and payment
                            // method are cleared so an empty cart keeps none of them.
                            if(mAppContainer.getShoppingCart().getLineItems().size() == 0){
                                mAppContainer.getShoppingCart().setCouponCode(null);
                                mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                                mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                            }
                            mProductsListOnAddToCartListener.onListAddToCartClick(product);
                            mAppContainer.syncShoppingCartWithCache();
                            if (mProductsListOnAddToCartListener != null) {
                                mProductsListOnAddToCartListener.onListAddToCartSuccess(
                                        mContext.getString(R.string.cart_quantity_decreased_successfully),
                                        product);
                            }
                        }
                        // Returning straight after the removal ends the for-each loop, which must
                        // not move on once its list has been changed.
                        return;
                    }
                }
            }
        }

        /**
         * Posts the whole local cart to the server's cart endpoint and replaces the app's cart
         * with the server's reply. oldQty is the value a line item gets back if the request fails.
         * Like addProductToCart, it needs a non-null app cart.
         */
        private void loadCart(final CartLineItem lineItem, final int oldQty, final Product product) {
            Uri uri = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("cart")
                    .appendQueryParameter("locale", mDefaultLang)
                    .build();

            JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(
                    mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null,
                    null,
                    null,
                    null
            );

            // "checkout" is dropped from the request body just as in addProductToCart.
            jsonObject.remove("checkout");

            Log.d(TAG, "jsonObject.toString(): " + jsonObject.toString());
            NetworkRequests.postRequest(mActivity, uri.toString(), jsonObject, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String tag) throws IOException, JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server's cart replaces the local one, and the listener gets
                    // the same "quantity decreased" message as the local path.
                    if (jsonObject.optBoolean("success")) {
                        mAppContainer.setShoppingCart(mObjectMapper.readValue(jsonObject.getString("data"), ShoppingCart.class));
                        mAppContainer.syncShoppingCartWithCache();

                        if (mProductsListOnAddToCartListener != null) {
                            mProductsListOnAddToCartListener.onListAddToCartSuccess(
                                    mContext.getString(R.string.cart_quantity_decreased_successfully),
                                    product);
                        }
                    } else {
                        // On a refused request, the line's quantity is restored before the
                        // listener is told about the error.
                        lineItem.setQuantity(oldQty);
                        if (mProductsListOnAddToCartListener != null) {
                            String errorMessage = mContext.getString(R.string.decrease_quantity_error);
                            try {
                                // The server's data.error text is used when it is present,
                                // otherwise the generic decrease error. HTML is stripped either
                                // way.
                                errorMessage = Html.fromHtml(jsonObject.getJSONObject("data")
                                        .optString("error", errorMessage)).toString();
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                            mProductsListOnAddToCartListener.onListAddToCartFail(
                                    errorMessage,
                                    product);
                        }
                        // After a refusal, the app's cart is replaced by a new empty ShoppingCart
                        // and synced, so the local cart is emptied rather than kept.
                        mAppContainer.setShoppingCart(new ShoppingCart());
                        mAppContainer.syncShoppingCartWithCache();
                    }
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    // A network error only restores the old quantity and reports the error. Unlike
                    // a refused response, it leaves the rest of the cart as it is.
                    lineItem.setQuantity(oldQty);
                    String message = mContext.getString(R.string.decrease_quantity_error);
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            message = Html.fromHtml(new JSONObject(new String(error.networkResponse.data)).getJSONObject("data")
                                    .optString("error", message)).toString();
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                    mProductsListOnAddToCartListener.onListAddToCartFail(
                            message,
                            product);

                }

                @Override
                public void onOffline(String tag) {
                    // When offline, the quantity is restored and the generic decrease error is
                    // reported.
                    lineItem.setQuantity(oldQty);
                    mProductsListOnAddToCartListener.onListAddToCartFail(
                            mContext.getString(R.string.decrease_quantity_error),
                            product);
                }
            }, TAG);
        }
    }

    /**
     * Handles the download button on free virtual downloadable products by opening the product
     * page.
     */
    private class DownloadBtnOnClickListener implements View.OnClickListener {

        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Reads the product through getProduct at the position stored by the last bind of this
            // holder.
            final Product product = getProduct(mPosition);
            mContext.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
        }
    }
}
