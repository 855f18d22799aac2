/*
 * Shows the shopper's cart and lets them change it before checkout. Every change, whether a
 * quantity step, a deletion, or applying or removing a coupon, edits the shared ShoppingCart held
 * by mAppContainer. The whole cart session is then posted to the server, and the cart the server
 * returns replaces the local one. setupView then redraws totals, the coupon controls and the
 * line-item list from that cart. mCartIsUpdating is raised while a cart request is in flight so
 * quantity taps are ignored until it settles. A failed quantity change rolls the line item back to
 * its previous quantity.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.CouponCodeApplyListener;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.listener.CartLoadListener;
import com.syvetor.store.wooteamkalaco.model.BottomNavigationConfig;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.CartLineItemItemData;
import com.syvetor.store.wooteamkalaco.model.Coupon;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.ProductHelper;
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar;
import com.syvetor.store.wooteamkalaco.utils.TouchEffect;
import com.syvetor.store.wooteamkalaco.widgets.SyvetorBottomNavigation;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * The activity is the CouponCodeApplyListener, but applying a coupon is handled by the request
 * listener built in onCreate.
 */
public class CartActivity extends CustomActivity implements CouponCodeApplyListener {
    public static final String TAG = "CartActivity";
    /**
     * A single static touch listener shared by every CartActivity instance; it is attached only to
     * the Done button.
     */
    public static final TouchEffect TOUCH = new TouchEffect();
    EditText mCouponCodeEditText;
    Button mApplyCouponBtn;
    Button mRemoveCouponBtn;
    TextView mCartTotalAmountTextView;
    TextView mCartSubtotalAmountTextView;
    TextView mCartDiscountAmountTextView;
    View mBtnDone;
    TextView mCartCouponDiscountAmountTextView;
    /**
     * Holds the same CartLineItem references as the shared cart, because setupView copies them
     * with addAll. Editing an item through this list therefore also edits the cart that loadCart
     * sends.
     */
    List<CartLineItem> mLineItems;
    RecyclerView mLineItemsRecyclerView;
    LineItemsAdapter mLineItemsAdapter;
    /**
     * Set true when loadCart starts and cleared on each outcome (success, server rejection, Volley
     * error, offline). Quantity buttons return early while it is true, so two quantity requests
     * are not posted at once.
     */
    boolean mCartIsUpdating;
    /**
     * Read once in onCreate, before the adapter is created, because each LineItemViewHolder reads
     * it in its constructor.
     */
    boolean mShowProductImage = true;

    private SyvetorBottomNavigation mBottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // The image flag is the inverse of the shop option that hides cart images.
        mShowProductImage = !mAppContainer.getShopOptions().isHideImageInCart();
        mCartIsUpdating = false;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mLineItems = new ArrayList<>();
        Log.d(TAG, "mLineItems: " + mLineItems.toString());
        mCartSubtotalAmountTextView = findViewById(R.id.cart_subtotal_amount);
        mCartDiscountAmountTextView = findViewById(R.id.cart_discount_amount);
        mCartCouponDiscountAmountTextView = findViewById(R.id.cart_coupon_discount_amount);
        mCartTotalAmountTextView = findViewById(R.id.cart_total_amount);
        mCouponCodeEditText = findViewById(R.id.coupon_code_edit_text);
        mApplyCouponBtn = findViewById(R.id.apply_coupon_btn);
        mRemoveCouponBtn = findViewById(R.id.remove_coupon_btn);


        // The Persian UI gets the IranSans fonts on the coupon field and both coupon buttons;
        // other languages keep the layout defaults.
        if (mDefaultLang.equals("fa")) {
            mCouponCodeEditText.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mApplyCouponBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mRemoveCouponBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }


        mLineItemsRecyclerView = findViewById(R.id.line_items_recycler_view);

        if (mLineItemsRecyclerView != null) {
            mLineItemsRecyclerView.setHasFixedSize(true);
        }

        // Items are listed vertically; the adapter is attached once and later refreshed through
        // notifyDataSetChanged in setupView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mLineItemsRecyclerView.setLayoutManager(layoutManager);

        mLineItemsAdapter = new LineItemsAdapter();
        mLineItemsRecyclerView.setAdapter(mLineItemsAdapter);

        mBtnDone = findViewById(R.id.btnDone);
        if (mBtnDone != null) {
            mBtnDone.setOnTouchListener(TOUCH);
        }
        // Done only proceeds when the store is open. The selected payment method and shipping rate
        // are cleared first, so checkout starts without choices from an earlier attempt. The next
        // screen depends on what the cart needs: shipping goes first, otherwise payment selection
        // when payment is needed.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAppContainer.storeIsOpen()) {
                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                    mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                    if (mAppContainer.getShoppingCart().isNeedsShipping()) {
                        startActivity(new Intent(mActivity, CheckoutShippingActivity.class));
                    } else if (mAppContainer.getShoppingCart().isNeedsPayment()) {
                        startActivity(new Intent(mActivity, SelectPaymentMethodActivity.class));
                    } else {
                        startActivity(new Intent(mActivity, CheckoutShippingActivity.class));
                    }
                }

            }
        });
        // A blank or whitespace-only code does nothing. The trimmed code is stored on the cart
        // before the session JSON is built, so it travels in the apply_coupon request. The
        // checkout key is removed from the payload, as in loadCart.
        mApplyCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCouponCodeEditText.getText().toString().trim().isEmpty()) {
                    mAppContainer.getShoppingCart().setCouponCode(mCouponCodeEditText.getText().toString().trim());
                    JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null, null,null);
                    jsonObject.remove("checkout");
                    String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart").appendPath("apply_coupon")
                            .appendQueryParameter("locale", mDefaultLang).build().toString();
                    NetworkRequests.postRequest(mActivity, url, jsonObject, true, new NetworkListeners() {
                        // Shared failure path for the coupon request. It clears the code stored
                        // before the request so the cart does not keep a rejected coupon. It then
                        // shows the error in an RTL dialog using IranSans fonts, with HTML
                        // stripped by Jsoup.
                        private void onFail(final String error) {
                            mAppContainer.getShoppingCart().setCouponCode(null);
                            MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
                                    .title(R.string.error)
                                    .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                    .content(Jsoup.parse(error).text())
                                    .neutralText(R.string.ok)
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build();
                            materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            if (materialDialog.getContentView() != null)
                                materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                            if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            }
                            materialDialog.show();
                        }

                        @Override
                        public void onResponse(String response, String customTag) throws IOException, JSONException {
                            // On success the server's data object becomes the new shared cart, is
                            // written to the cache, and is redrawn. setupView then locks the
                            // coupon field and swaps Apply for Remove.
                            JSONObject result = new JSONObject(response);
                            if (result.optBoolean("success")) {
                                mAppContainer.setShoppingCart(mObjectMapper.readValue(result.getString("data"), ShoppingCart.class));
                                mAppContainer.syncShoppingCartWithCache();
                                setupView();
                            } else {
                                // A response with success false falls back to the generic
                                // coupon-not-applied text when data has no error field. If data
                                // itself is missing, getJSONObject throws and no dialog is shown.
                                onFail(result.getJSONObject("data").optString("error", getString(R.string.coupon_not_applied)));
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String customTag) {
                            String errorMessage = getString(R.string.coupon_not_applied);
                            // An HTTP error body is parsed as the same JSON shape (data.error) as
                            // a normal failure response. If it is not valid JSON, the generic
                            // message is kept and the parse error is logged.
                            if(error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    errorMessage = new JSONObject(new String(error.networkResponse.data)).getJSONObject("data").optString("error", getString(R.string.coupon_not_applied));
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                            onFail(errorMessage);
                        }

                        @Override
                        public void onOffline(String customTag) {
                            onFail( getString(R.string.coupon_not_applied));
                        }
                    }, TAG);
                }
            }
        });
        // Removing a coupon clears the code and reloads the cart without a listener. The coupon
        // controls are reset at once rather than after the reload, and setupView sets them again
        // when the reload succeeds.
        mRemoveCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppContainer.getShoppingCart().setCouponCode(null);
                loadCart(null);
                mRemoveCouponBtn.setVisibility(View.GONE);
                mApplyCouponBtn.setVisibility(View.VISIBLE);
                mCouponCodeEditText.setText(null);
                mCouponCodeEditText.setEnabled(true);
            }
        });
        // A caller can pass a snack_message extra to show a long snackbar when the cart opens.
        if(getIntent().hasExtra("snack_message")) {
            String snackMessage = getIntent().getStringExtra("snack_message");
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root), snackMessage, Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        setupPinnedMessage();

        // The loading container stays visible, and both the empty text and item list stay hidden,
        // until the first loadCart outcome calls setupView.
        findViewById(R.id.load_more_container).setVisibility(View.VISIBLE);
        findViewById(R.id.cart_empty_text).setVisibility(View.GONE);
        findViewById(R.id.cart_items_container).setVisibility(View.GONE);
        loadCart(null);

        // Configure BottomNavigation
        configBottomNavigation();
    }


    // Configure BottomNavigation
    private void configBottomNavigation() {
        
        // The bottom bar is shown only when the shop options carry a navigation config marked
        // enabled. A missing config hides it.
        BottomNavigationConfig config = mShopOptionsV2.getBottomNavigationConfig();

        mBottomNavigation = findViewById(R.id.bottom_navigation);

        if (config != null && config.isEnabled()) {
            mBottomNavigation.setVisibility(View.VISIBLE);

            // Set initial badge count
            updateNavigationCartBadge();
        } else {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }
    /**
     * The badge shows the cart item count cast to int. It is refreshed here and at the end of
     * every setupView, and skipped while the bar is unresolved.
     */
    private void updateNavigationCartBadge() {
        int nbItems = (int) mAppContainer.getItemsInCartCount();
        if (mBottomNavigation != null) {
            mBottomNavigation.showBadge(nbItems);
        }
    }

    /**
     * Posts the current cart session, with the customer id when someone is logged in, to the cart
     * endpoint, and adopts the recomputed cart the server returns. The listener decides failure
     * handling. With a listener the local cart is kept and the listener is told, so it can roll
     * back. Without one, a rejected cart is replaced by an empty cart.
     */
    private void loadCart(final CartLoadListener cartLoadListener) {
        mCartIsUpdating = true;
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart")
                .appendQueryParameter("locale", mDefaultLang).build().toString();
        // The checkout key is dropped so the request carries only cart contents, the same way the
        // coupon request does.
        JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null, null, null);
        jsonObject.remove("checkout");

        Log.d(TAG, "jsonObject.toString(): " + jsonObject.toString());
        NetworkRequests.postRequest(mActivity, url, jsonObject, true, new NetworkListeners() {

            @Override
            public void onResponse(String response, String customTag) throws IOException, JSONException {
                JSONObject result = new JSONObject(response);
                if (result.optBoolean("success")) {
                    ShoppingCart shoppingCart = mObjectMapper.readValue(result.getString("data"), ShoppingCart.class);

                    mAppContainer.setShoppingCart(shoppingCart);

                    mAppContainer.syncShoppingCartWithCache();
                    // The flag is cleared before setupView and the listener run, so a handler that
                    // starts another update is not blocked.
                    mCartIsUpdating = false;
                    setupView();
                    if (cartLoadListener != null)
                        cartLoadListener.onSuccess();
                } else {
                    // Server rejected the cart. The flag is cleared on both branches; only the
                    // branch without a listener touches the cart or view.
                    mCartIsUpdating = false;
                    if (cartLoadListener != null) {
                        String message = null;
                        try {
                            String error = result.getJSONObject("data").optString("error", null);
                            // Html.fromHtml turns the server's HTML error into plain text. With no
                            // error field the message stays null, and the quantity handlers then
                            // roll back without a dialog.
                            message = error != null ? Html.fromHtml(error).toString() : null;
                            cartLoadListener.onFail(message);
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    } else {
                        // Without a listener, a rejection empties the shared cart and cache, and
                        // setupView then shows the empty-cart state.
                        mAppContainer.setShoppingCart(new ShoppingCart());
                        mAppContainer.syncShoppingCartWithCache();
                        setupView();
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String customTag) {
                // A failed request shows the Volley message in a short snackbar; a caller with a
                // listener is told of the failure so it can roll back.
                onLoadFailed(error.getMessage());
            }

            @Override
            public void onOffline(String customTag) {
                onLoadFailed(getString(R.string.cannot_access_to_network));
            }

            // Shared by the error and offline paths. It dismisses any progress dialog shown by a
            // delete, and gives the listener a null message so it rolls back without a dialog; the
            // snackbar carries the text instead.
            private void onLoadFailed(String message) {
                mCartIsUpdating = false;
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                if (cartLoadListener != null)
                    cartLoadListener.onFail(null);
                CustomSnackbar.INSTANCE.make(findViewById(R.id.root), message, Snackbar.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * checkForLogin runs on every resume, not only on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    @Override
    public void onApplyCouponSuccess(Coupon coupon) {

    }

    @Override
    public void onApplyCouponInvalid(final String message) {

    }

    @Override
    public void onApplyCouponFail() {

    }

    /**
     * Redraws the whole screen from the shared cart and hides the loading container. It is called
     * after each successful load and after each rollback, so it must not depend on which change
     * came before.
     */
    private void setupView() {
        findViewById(R.id.load_more_container).setVisibility(View.GONE);
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
        // Total shows the cart content total as the server computed it.
        mCartTotalAmountTextView.setText(mAppContainer.getPrice(shoppingCart.getCartContentTotal()));
        // Subtotal adds the product discount back on top of the subtotal. For example, a subtotal
        // of 90 with calcDiscount of 10 shows 100.
        mCartSubtotalAmountTextView.setText(mAppContainer.getPrice(shoppingCart.getSubtotal() + shoppingCart.calcDiscount()));
        // getDiscount feeds the coupon discount row; calcDiscount feeds the product discount row
        // below.
        if (shoppingCart.getDiscount() > 0.0d) {
            findViewById(R.id.cart_coupon_discount_container).setVisibility(View.VISIBLE);
            mCartCouponDiscountAmountTextView.setText(mAppContainer.getPrice(shoppingCart.getDiscount()));
        } else
            findViewById(R.id.cart_coupon_discount_container).setVisibility(View.GONE);

        if (shoppingCart.calcDiscount() > 0.0d) {
            findViewById(R.id.discount_container).setVisibility(View.VISIBLE);
            mCartDiscountAmountTextView.setText(mAppContainer.getPrice(shoppingCart.calcDiscount()));
        } else {
            findViewById(R.id.discount_container).setVisibility(View.GONE);
        }

        // "Your profit" is the product discount plus the coupon discount. Example: 10 + 5 shows
        // 15. The total-before-discounts row shows and hides with it.
        if(shoppingCart.getDiscount() > 0.0d || shoppingCart.calcDiscount() > 0.0d) {
            findViewById(R.id.your_profit_container).setVisibility(View.VISIBLE);
            findViewById(R.id.total_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.yourProfitTV)).setText(mAppContainer.getPrice(shoppingCart.calcDiscount() + shoppingCart.getDiscount()));

        }else{
            findViewById(R.id.your_profit_container).setVisibility(View.GONE);
            findViewById(R.id.total_container).setVisibility(View.GONE);
        }


        // A stored coupon locks the field to that code and offers Remove instead of Apply; with
        // none the field is cleared and editable again.
        if (shoppingCart.getCouponCode() != null) {
            mCouponCodeEditText.setText(shoppingCart.getCouponCode());
            mCouponCodeEditText.setEnabled(false);
            mApplyCouponBtn.setVisibility(View.GONE);
            mRemoveCouponBtn.setVisibility(View.VISIBLE);
        } else {
            mCouponCodeEditText.setText(null);
            mCouponCodeEditText.setEnabled(true);
            mApplyCouponBtn.setVisibility(View.VISIBLE);
            mRemoveCouponBtn.setVisibility(View.GONE);
        }

        // The list is refilled in place rather than replaced, because the adapter reads mLineItems
        // directly.
        mLineItems.clear();
        mLineItems.addAll(shoppingCart.getLineItems());

        mLineItemsAdapter.notifyDataSetChanged();
        updateNavigationCartBadge();
        // The coupon section needs at least one item and the coupon feature enabled in the app
        // container.
        if(mLineItems.size() > 0 && mAppContainer.isCouponEnable())
            findViewById(R.id.coupon_container).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.coupon_container).setVisibility(View.GONE);
        // Checkout cannot start from an empty cart.
        if(mLineItems.size() > 0)
            mBtnDone.setEnabled(true);
        else
            mBtnDone.setEnabled(false);


        // Exactly one of the empty message and the item container is visible after each redraw.
        if (mLineItems.size() > 0) {
            findViewById(R.id.cart_empty_text).setVisibility(View.GONE);
            findViewById(R.id.cart_items_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cart_empty_text).setVisibility(View.VISIBLE);
            findViewById(R.id.cart_items_container).setVisibility(View.GONE);
        }
    }

    private void updateCartRootView() {
    }


    /**
     * Binds mLineItems to cards. Quantity and delete handlers edit the shared cart, post it
     * through loadCart, and rely on setupView to rebind every row afterwards.
     */
    private class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.LineItemViewHolder> {
        @Override
        public LineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_item_card_item, parent, false);
            return new LineItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final LineItemViewHolder vh, int position) {
            // The position indexes mLineItems, which setupView keeps aligned with the shared
            // cart's line items.
            final CartLineItem lineItem = mLineItems.get(position);
            final Product product = lineItem.getProduct();

            vh.mProductTitle.setText(product.getTitle());
            // When images are hidden, the holder has already set the image view to GONE and no
            // load is made.
            if (mShowProductImage) {
                String featuredSrc = product.getThumbnailImageUrl(mActivity);
                Log.d(TAG, "product.getFeaturedSrc(): " + featuredSrc);
                if (featuredSrc != null) {
                    // Uri.encode escapes every character not in the allowed set, so spaces in a
                    // path become %20. '%' is in that set, so an already escaped sequence is left
                    // unchanged.
                    Picasso.with(CartActivity.this)
                            .load(Uri.encode(featuredSrc, "@#&=*+-_.,:!?()/~'%"))
                            .into(vh.mProductImage);
                } else {
                    // Cancelling the pending load stops a recycled card from later receiving
                    // another product's image.
                    Picasso.with(CartActivity.this).cancelRequest(vh.mProductImage);
                    vh.mProductImage.setImageDrawable(null);
                }
            }
            // A variation line lists its item data entries one per line.
            if(lineItem.getVariationId() > 0) {
                vh.mLineItemVariations.setVisibility(View.VISIBLE);
                List<String> dataList = new ArrayList<>();
                for (CartLineItemItemData data : lineItem.getItemData()) {
                    dataList.add(data.toString());
                }
                vh.mLineItemVariations.setText(TextUtils.join("\n", dataList));
            }else{
                vh.mLineItemVariations.setVisibility(View.GONE);
            }

            // Item data entries are joined with newlines, so two entries show as two lines; with
            // no entries the variations view is hidden.
            if (lineItem.getItemData().size() > 0) {
                vh.mLineItemVariations.setVisibility(View.VISIBLE);
                List<String> dataList = new ArrayList<>();
                for (CartLineItemItemData data : lineItem.getItemData()) {
                    dataList.add(data.toString());
                }
                vh.mLineItemVariations.setText(TextUtils.join("\n", dataList));
            } else {
                vh.mLineItemVariations.setVisibility(View.GONE);
            }

            setLineItemPriceTexts(vh, lineItem);

            // Deleting removes the item from the shared cart at the holder's current adapter
            // position. When the cart becomes empty, its coupon, shipping rate and payment method
            // are cleared too. The reload has no listener, so if the server rejects the cart it
            // becomes empty.
            vh.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAppContainer.getShoppingCart().getLineItems().remove(vh.getAdapterPosition());
                    if(mAppContainer.getShoppingCart().getLineItems().size() == 0) {
                        mAppContainer.getShoppingCart().setCouponCode(null);
                        mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                        mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                    }
                    mProgressDialog.show();
                    loadCart(null);


                }
            });

            // The quantity is formatted with the activity's number format so it matches the
            // locale.
            vh.mLineItemQuantityTxt.setText(mNumberFormat.format(lineItem.getQuantity()));

            // A product sold individually cannot change quantity, so both step buttons are hidden.
            if(product.isSoldIndividually()) {
                vh.mIncQtyBtn.setVisibility(View.GONE);
                vh.mDecQtyBtn.setVisibility(View.GONE);
            }else{
                vh.mIncQtyBtn.setVisibility(View.VISIBLE);
                vh.mDecQtyBtn.setVisibility(View.VISIBLE);
            }

            // Decrease is enabled only while the quantity is above the step count, with a floor of
            // 1. With a step of 2, quantity 2 disables it and quantity 6 enables it.
            vh.mDecQtyBtn.setEnabled(lineItem.getQuantity() > Math.max(lineItem.getProduct().getStepCount(), 1));
            vh.mDecQtyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped while any cart request is in flight.
                    if(mCartIsUpdating)
                        return;
                    if (lineItem.getQuantity() > Math.max(lineItem.getProduct().getStepCount(), 1)) {
                        // The old quantity is kept so onFail can restore it if the server refuses
                        // the change.
                        final int oldQty = lineItem.getQuantity();
                        // The quantity drops by one step. With a step of 2, quantity 6 becomes 4.
                        int newQty = lineItem.getQuantity() - product.getStepCount();
                        // The new number is shown at once, before the server answers.
                        vh.mLineItemQuantityTxt.setText(mNumberFormat.format(newQty));
                        // Writing through lineItem changes the shared cart, so loadCart sends the
                        // new quantity.
                        lineItem.setQuantity(newQty);

                        mCartIsUpdating = true;
                        loadCart(new CartLoadListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail(String message) {
                                // Rollback restores the old quantity, re-caches the cart and
                                // redraws it. onSuccess needs no body because loadCart has already
                                // redrawn.
                                lineItem.setQuantity(oldQty);
                                mAppContainer.syncShoppingCartWithCache();
                                setupView();
                                // A dialog appears only when the server gave an error text;
                                // network failures already showed a snackbar.
                                if (message != null) {
                                    MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
                                            .title(R.string.error)
                                            .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                            .content(Jsoup.parse(message).text())
                                            .neutralText(R.string.ok)
                                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .build();
                                    // The error dialog is always laid out right to left with
                                    // IranSans fonts, whatever the language.
                                    materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    if (materialDialog.getContentView() != null)
                                        materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                    if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null)
                                        materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    materialDialog.show();
                                }
                            }
                        });
                    }
                }
            });
            vh.mIncQtyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCartIsUpdating)
                        return;
                    // Increasing is capped by stock. With stock 5, quantity 4 and a step of 2, the
                    // new quantity 6 exceeds 5, so the snackbar reports 5 and nothing is sent.
                    final int oldQty = lineItem.getQuantity();
                    int newQty = lineItem.getQuantity() + product.getStepCount();
                    // ProductHelper's stock value for this line is truncated to an int before the
                    // comparison.
                    int stockQty = (int) ProductHelper.getStockQuantity(lineItem, product);
                    if (newQty > stockQty) {
                        mCartIsUpdating = false;
                        Snackbar.make(findViewById(R.id.root), String.format(getString(R.string.stockQuantityMax), stockQty), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // The change is shown and written into the shared cart before the request, and
                    // rolled back in onFail.
                    vh.mLineItemQuantityTxt.setText(mNumberFormat.format(newQty));
                    lineItem.setQuantity(newQty);

                    mCartIsUpdating = true;
                    loadCart(new CartLoadListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(String message) {


                            // Same rollback as decrease: restore, re-cache and redraw, with a
                            // dialog only when a server message exists.
                            lineItem.setQuantity(oldQty);
                            mAppContainer.syncShoppingCartWithCache();
                            setupView();
                            if (message != null) {
                                MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
                                        .title(R.string.error)
                                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                        .content(Jsoup.parse(message).text())
                                        .neutralText(R.string.ok)
                                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .build();
                                materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                if (materialDialog.getContentView() != null)
                                    materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null)
                                    materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                materialDialog.show();
                            }
                        }
                    });
                }
            });

        }

        /**
         * Without a discount, the total and subtotal text both show the line subtotal. With one,
         * the total shows the subtotal plus the discount and the discount row appears. For
         * example, a subtotal of 80 with a discount of 20 shows a total of 100 and a discount of
         * 20.
         */
        private void setLineItemPriceTexts(LineItemViewHolder vh, CartLineItem lineItem) {
            vh.mTotalPrice.setText(mAppContainer.getPrice(lineItem.getLineTotal()));
            if (lineItem.calcDiscount() > 0) {
                vh.mDiscountContainer.setVisibility(View.VISIBLE);
                vh.mTotalPrice.setText(mAppContainer.getPrice(lineItem.getLineSubtotal() + lineItem.calcDiscount()));

                vh.mDiscountAmount.setText(mAppContainer.getPrice(lineItem.calcDiscount()));
            } else {
                vh.mDiscountContainer.setVisibility(View.GONE);
                vh.mTotalPrice.setText(mAppContainer.getPrice(lineItem.getLineSubtotal()));
            }

            vh.mSubtotal.setText(mAppContainer.getPrice(lineItem.getLineSubtotal()));
        }

        /**
         * The count follows mLineItems, so it changes only after setupView refills the list and
         * notifies the adapter.
         */
        @Override
        public int getItemCount() {
            return mLineItems.size();
        }

        /**
         * Resolves each card's views once, when the card is inflated. Image visibility is fixed
         * here from mShowProductImage, so binding only loads or clears the image.
         */
        public class LineItemViewHolder extends RecyclerView.ViewHolder {
            ImageView mProductImage;
            TextView mProductTitle;
            TextView mTotalPrice;
            View mDeleteBtn;
            View mDiscountContainer;
            TextView mDiscountAmount;
            TextView mSubtotal;
            TextView mLineItemVariations;
            ImageButton mIncQtyBtn;
            ImageButton mDecQtyBtn;
            TextView mLineItemQuantityTxt;

            public LineItemViewHolder(View v) {
                super(v);
                mProductImage = v.findViewById(R.id.product_image);
                if (mShowProductImage)
                    mProductImage.setVisibility(View.VISIBLE);
                else
                    mProductImage.setVisibility(View.GONE);
                mProductTitle = v.findViewById(R.id.product_title);
                mLineItemVariations = v.findViewById(R.id.line_item_variations);
                mTotalPrice = v.findViewById(R.id.total_price);
                mDiscountContainer = v.findViewById(R.id.discount_container);
                mDiscountAmount = v.findViewById(R.id.discount_amount);
                mSubtotal = v.findViewById(R.id.subtotal);
                mDeleteBtn = v.findViewById(R.id.delete_btn);
                mDecQtyBtn = v.findViewById(R.id.dec_qty_btn);
                mIncQtyBtn = v.findViewById(R.id.inc_qty_btn);
                mLineItemQuantityTxt = v.findViewById(R.id.line_item_quantity_txt);
            }
        }
    }
}
