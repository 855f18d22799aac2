/*
 * Shows one order fetched by its id. onCreate wires the views and the list adapter, may open a
 * payment URL passed in the intent, then calls getOrder. The network callback of getOrder parses
 * the response into mOrder and fills every section of the screen. Line items are copied into
 * mOrderLineItems, the list shared with LineItemsAdapter, and each item's download files get their
 * own nested DownloadLinksAdapter. The pay button reads mOrder when tapped, so it stays hidden
 * until the order has loaded and needs payment.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.CustomerAddress;
import com.syvetor.store.wooteamkalaco.model.Order;
import com.syvetor.store.wooteamkalaco.model.OrderCouponLine;
import com.syvetor.store.wooteamkalaco.model.OrderCustomField;
import com.syvetor.store.wooteamkalaco.model.OrderDownloadFile;
import com.syvetor.store.wooteamkalaco.model.OrderLineItem;
import com.syvetor.store.wooteamkalaco.utils.CustomTabsHelper;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the tag passed with the order network request.
     */
    private static final String TAG = OrderDetailActivity.class.getSimpleName();

    View mContentFrame;
    ImageView mIVStatusIcon;
    RelativeLayout rlStatusIcon;
    TextView mTextViewOrderStatus;
    TextView mTextViewOrderSubtotal;
    TextView mTextViewPaymentMethod;
    TextView mTextViewTotalShipping;
    TextView mTextViewTotal;
    TextView mTextViewCouponDiscount;
    TextView mTextViewShippingMethod;
    TextView mTextViewCoupons;
    TextView mTextViewShippingAddress;
    TextView mTextViewNote;
    RecyclerView mRecyclerViewLineItems;
    View mProgressContainer;
    View mShippingAddressContainer;
    View mShippingContainer;
    Button mPayBtn;
    ActionBar mActionBar;
    Toolbar mToolbar;
    NumberFormat mNumberFormat;
    private LinearLayout mCustomFieldsContainer;
    // Data
    Order mOrder;
    /**
     * The same list object is read by LineItemsAdapter, so it is refilled in place and never
     * reassigned.
     */
    List<OrderLineItem> mOrderLineItems;
    /**
     * Read from the order_id extra; it defaults to 0 when the extra is absent, and that value
     * still goes into the request path.
     */
    int mOrderId;
    LineItemsAdapter mLineItemsAdapter;

    /**
     * Sets only order_id; onCreate also reads open_pay_url, pay_url and snack_message if a caller
     * adds them to the intent.
     */
    public static Intent newIntent(Context packageContext, int orderId) {
        Intent intent = new Intent(packageContext, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        mAppContainer = ((AppContainer) getApplication());
        // Used only for coupon amounts, which are shown with no fractional digits; grouping
        // follows the default locale.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);

        Intent intent = getIntent();
        mOrderId = intent.getIntExtra("order_id", 0);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(R.string.order_detail);
            // The built-in title is hidden, which is why getOrder also writes the title into the
            // separate pageTitle view.
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        boolean openPayUrl = intent.getBooleanExtra("open_pay_url", false);
        // When the caller asks for it, the payment page opens at once. It opens in the app's pay
        // web view when the shop options enable in-app payment, and otherwise in whatever app
        // handles ACTION_VIEW for the URL. Nothing opens if pay_url is missing.
        if (openPayUrl) {
            String payUrl = intent.getStringExtra("pay_url");
            if (payUrl != null) {
        if(mAppContainer.getShopOptions().isInAppPayment())
        {
            startActivity(OrderPayWebViewActivity.newIntent(mActivity, payUrl));
        }else {
            // This replaces only the local variable; the later getIntent() calls in onCreate still
            // read the original extras.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
            startActivity(intent);
        }

            }
        }

        mTextViewOrderStatus = (TextView) findViewById(R.id.text_view_order_status);
        mIVStatusIcon = (ImageView) findViewById(R.id.status_icon2);
        rlStatusIcon = (RelativeLayout) findViewById(R.id.rl_status_icon);
        mTextViewOrderSubtotal = (TextView) findViewById(R.id.text_view_order_subtotal);
        mTextViewPaymentMethod = (TextView) findViewById(R.id.text_view_payment_method);
        mTextViewTotalShipping = (TextView) findViewById(R.id.text_view_total_shipping);
        mTextViewTotal = (TextView) findViewById(R.id.text_view_total);
        mTextViewShippingAddress = (TextView) findViewById(R.id.text_view_shipping_address);
        mTextViewNote = (TextView) findViewById(R.id.text_view_note);

        mTextViewCouponDiscount = (TextView) findViewById(R.id.text_view_coupon_discount);
        mTextViewShippingMethod = (TextView) findViewById(R.id.text_view_shipping_method);
        mTextViewCoupons = (TextView) findViewById(R.id.text_view_coupons);

        mRecyclerViewLineItems = (RecyclerView) findViewById(R.id.recycler_view_line_items);
        mProgressContainer = findViewById(R.id.progress_container);
        mContentFrame = findViewById(R.id.content_frame);

        mShippingContainer = findViewById(R.id.shipping_container);
        mShippingAddressContainer = findViewById(R.id.shipping_address_container);

        mPayBtn = (Button) findViewById(R.id.payBtn);
        // The Persian language setting gets the app's bold typeface on the pay button.
        if (mDefaultLang.equals("fa")) mPayBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());

        // mOrder is read at tap time; the button only becomes visible after getOrder has set
        // mOrder with a pay URL.
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mOrder.getPayUrl(): " + mOrder.getPayUrl());
                CustomTabsHelper.openUrl(mActivity, mOrder.getPayUrl());

            }
        });

        // Created empty before the adapter is attached, so the list shows no rows until the order
        // arrives.
        mOrderLineItems = new ArrayList<>();

        mLineItemsAdapter = new LineItemsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewLineItems.setAdapter(mLineItemsAdapter);
        mRecyclerViewLineItems.setLayoutManager(layoutManager);
        // Nested scrolling is off so the line items scroll together with the surrounding detail
        // content.
        mRecyclerViewLineItems.setNestedScrollingEnabled(false);

        mCustomFieldsContainer = findViewById(R.id.custom_fields_container);
        // Stays hidden unless addOrderCustomFields finds at least one field.
        mCustomFieldsContainer.setVisibility(View.GONE);

        getOrder();

        // The optional snackbar message is shown once per creation, anchored to the root view,
        // while the order is still loading.
        Boolean is_snack = getIntent().hasExtra("snack_message");

        if (is_snack) {
            String snackBarMsg = getIntent().getStringExtra("snack_message");
            Snackbar bar = Snackbar.make(findViewById(R.id.root),
                    snackBarMsg, Snackbar.LENGTH_LONG);
            bar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the base class login check each time the screen returns to the foreground.
        checkForLogin();
    }

    private void getOrder() {
        // Loading state: the progress view shows, and the content and pay button stay hidden until
        // a response is parsed.
        mProgressContainer.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.GONE);
        mPayBtn.setVisibility(View.GONE);

        // Request URL
        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("orders").appendPath(String.valueOf(mOrderId))
                .appendQueryParameter("locale", mDefaultLang);

        // For example, order id 42 with language fa yields a path ending in orders/42 and a
        // locale=fa query parameter.
        String url = urlBuilder.build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    // Keeps only the text from the first opening brace to the last closing brace,
                    // e.g. "xx{...}yy" becomes "{...}". If there is no brace, substring throws and
                    // the catch below handles it.
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject data = new JSONObject(response);
                    // The order is nested under the "order" key and is mapped into Order through
                    // the shared object mapper.
                    mOrder = mObjectMapper.readValue(data.getString("order"), Order.class);

                    // Order custom fields
                    addOrderCustomFields();

                    // Hide progress
                    mProgressContainer.setVisibility(View.GONE);
                    // Content is revealed only after custom fields are added, so they appear
                    // together with the rest of the order.
                    mContentFrame.setVisibility(View.VISIBLE);

                    // Title
                    mActionBar.setTitle(getString(R.string.order_detail_with_number, String.valueOf(mOrder.getOrderNumber())));
                    // The same numbered title goes to the action bar and to pageTitle, because the
                    // action bar's own title display is turned off.
                    TextView pageTitle = findViewById(R.id.pageTitle);
                    pageTitle.setText(getString(R.string.order_detail_with_number, String.valueOf(mOrder.getOrderNumber())));
                    // Status

                    mTextViewOrderStatus.setText(mAppContainer.getOrderStatusTitle(mOrder.getStatus()));

                    try {

                        // An empty icon entry for the status hides the icon area. A
                        // NullPointerException from the icon lookup, for example when there are no
                        // status icons, is caught below and also hides it.
                        if("".equals(mAppContainer.getShopOptions().getOrderStatusIcon().get(mOrder.getStatus())))
                        {
                            rlStatusIcon.setVisibility(View.GONE);
                        }
                        Glide.with(mActivity).load(mAppContainer.getShopOptions().getOrderStatusIcon().get(mOrder.getStatus())).into(mIVStatusIcon);
                    } catch (NullPointerException e){
                        rlStatusIcon.setVisibility(View.GONE);
                    }
                    // Subtotal
                    mTextViewOrderSubtotal.setText(mAppContainer.getPrice(mOrder.getSubtotal()));

                    // Payment method
                    if (mOrder.getPaymentDetails() != null) {
                        // Without payment details the payment method view keeps whatever text the
                        // layout gives it.
                        mTextViewPaymentMethod.setText(mOrder.getPaymentDetails().getMethodTitle());
                    }

                    // Total shipping
                    mTextViewTotalShipping.setText(mAppContainer.getPrice(mOrder.getTotalShipping()));

                    // Total
                    mTextViewTotal.setText(mAppContainer.getPrice(mOrder.getTotal()));

                    // Note
                    if (mOrder.getNote() == null || mOrder.getNote().isEmpty()) {
                        // A dash stands in when the note is null or empty.
                        mTextViewNote.setText("-");
                    } else {
                        mTextViewNote.setText(mOrder.getNote());
                    }

                    // Order discount
                    if (mOrder.getTotalDiscount() > 0) {
                        mTextViewCouponDiscount.setText(mAppContainer.getPrice(mOrder.getTotalDiscount()));
                    } else {
                        // The whole discount row is hidden when the total discount is zero or
                        // less.
                        findViewById(R.id.coupon_discount_container).setVisibility(View.GONE);
                    }

                    // Order shipping line
                    if (mOrder.getShippingMethods() != null && !mOrder.getShippingMethods().isEmpty()) {
                        // Shown as one string; the row is hidden when the shipping methods are
                        // null or empty.
                        mTextViewShippingMethod.setText(mOrder.getShippingMethods());
                    } else {
                        findViewById(R.id.shipping_method_container).setVisibility(View.GONE);
                    }

                    // Coupon lines
                    if (mOrder.getCouponLines() != null && mOrder.getCouponLines().size() > 0) {
                        // Each coupon becomes "code (amount)", and the entries are joined one per
                        // line. For example, coupons A of 10 and B of 20 give "A (10)" and "B
                        // (20)" on separate lines.
                        List<String> coupons = new ArrayList<>();
                        for (OrderCouponLine couponLine : mOrder.getCouponLines()) {
                            coupons.add(couponLine.getCode() + " (" + mNumberFormat.format(couponLine.getAmount()) + ")");
                        }
                        mTextViewCoupons.setText(TextUtils.join("\n", coupons));
                    } else {
                        findViewById(R.id.coupons_container).setVisibility(View.GONE);
                    }

                    // Shipping address
                    if (mOrder.getShippingAddress() != null) {
                        mShippingAddressContainer.setVisibility(View.VISIBLE);
                        CustomerAddress shippingAddress = mOrder.getShippingAddress();

                        // Address lines are joined with the separator literal. The address2 part
                        // is added only when non-empty, and the postal code line and the name line
                        // follow. For example, city X, street Y, postcode 123 and name A B give
                        // "X، Y", then "<postal code label>: 123", then "A B".
                        String address = shippingAddress.getCity() + "، " + shippingAddress.getAddress1();

                        if (shippingAddress.getAddress2() != null && shippingAddress.getAddress2().length() > 0) {
                            address += "، " + shippingAddress.getAddress2();
                        }

                        address = address + String.format("\n%s: %s", getString(R.string.postal_code), shippingAddress.getPostcode());
                        address = address + String.format("\n%s %s", shippingAddress.getFirstName(), shippingAddress.getLastName());

                        mTextViewShippingAddress.setText(
                                address);
                    } else {
                        mShippingAddressContainer.setVisibility(View.GONE);
                    }

                    // Line items
                    mOrderLineItems.clear();
                    // The list is cleared and refilled in place because the adapter holds this
                    // same list; notifyDataSetChanged then redraws every row.
                    mOrderLineItems.addAll(mOrder.getLineItems());
                    mLineItemsAdapter.notifyDataSetChanged();

                    // The pay button appears only when the order needs payment and also has a pay
                    // URL.
                    if (mOrder.isNeedsPayment() && mOrder.getPayUrl() != null) {
                        mPayBtn.setVisibility(View.VISIBLE);
                    }

                } catch (StringIndexOutOfBoundsException e) {
                    // Reached when the response has no braces. The error is logged and the
                    // progress view is hidden. JSON and IO exceptions are not caught here; they
                    // propagate through the declared throws.
                    Log.e(TAG, e.getMessage(), e);
                    mProgressContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {
            }

            @Override
            public void onOffline(String tag) {
            }
        }, TAG);
    }

    /**
     * Add order custom fields
     */
    private void addOrderCustomFields() {
        // Each field inflates its own row and is appended to the container. A null or empty list
        // leaves the container hidden.
        if (mOrder.getCustomFields() != null && mOrder.getCustomFields().size() > 0) {
            mCustomFieldsContainer.setVisibility(View.VISIBLE);
            for (OrderCustomField customField : mOrder.getCustomFields()) {
                // Inflated without attaching so the row takes the container's layout params;
                // addView below attaches it.
                View view = getLayoutInflater().inflate(R.layout.order_custom_field, mCustomFieldsContainer, false);
                ((TextView) view.findViewById(R.id.cf_title)).setText(customField.getTitle());
                TextView contentView = view.findViewById(R.id.cf_content);
                contentView.setText(customField.getContent());

                // Only fields typed "url" get clickable web links and left alignment; other types
                // show plain text.
                if (customField.getType() != null && customField.getType().equals("url")) {
                    Linkify.addLinks(contentView, Linkify.WEB_URLS);
                    contentView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    contentView.setLinksClickable(true);
                    contentView.setGravity(Gravity.LEFT);
                }

                mCustomFieldsContainer.addView(view);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and the item is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows come from the activity's mOrderLineItems, so the item count follows whatever getOrder
     * last loaded.
     */
    public class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.ViewHolder> {

        public LineItemsAdapter() {
        }

        @Override
        public int getItemCount() {
            return mOrderLineItems.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_detail_products_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final OrderLineItem lineItem = mOrderLineItems.get(position);

            // Title
            holder.mProductTitle.setText(lineItem.getName());

            // Quantity
            holder.mQty.setText(String.valueOf(lineItem.getQuantity()));

            // Separator
            if (position == mOrderLineItems.size() - 1) {
                // The last row hides its divider; with three items, rows 0 and 1 show it and row 2
                // does not. The else branch matters because recycled holders may still have it
                // hidden.
                holder.mSeparator.setVisibility(View.GONE);
            } else {
                holder.mSeparator.setVisibility(View.VISIBLE);
            }
            // total
            holder.mTotal.setText(mAppContainer.getPrice(lineItem.getTotal()));

            // Container
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the product page for that line item's product id and
                    // name.
                    startActivity(ProductActivity.newIntent(OrderDetailActivity.this, lineItem.getProductId(), lineItem.getName()));
                }
            });

            // Download links
            if (lineItem.getDownloadFiles() != null && lineItem.getDownloadFiles().size() > 0) {
                // A fresh adapter and layout manager are set on each bind, so a recycled row
                // always shows the current item's files.
                holder.mDownloadLinksRecyclerView.setVisibility(View.VISIBLE);
                holder.mDownloadLinksRecyclerView.setAdapter(new DownloadLinksAdapter(lineItem.getDownloadFiles()));
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                linearLayoutManager.setAutoMeasureEnabled(true);
                holder.mDownloadLinksRecyclerView.setLayoutManager(linearLayoutManager);
            } else {
                // Hidden explicitly so a recycled row does not keep the previous item's download
                // list.
                holder.mDownloadLinksRecyclerView.setVisibility(View.GONE);
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View mContainer;
            TextView mProductTitle;
            TextView mQty;
            View mSeparator;
            TextView mTotal;
            RecyclerView mDownloadLinksRecyclerView;

            public ViewHolder(View v) {
                super(v);
                mContainer = v.findViewById(R.id.container);
                mProductTitle = v.findViewById(R.id.product_title);
                mQty = v.findViewById(R.id.qty);
                mTotal = v.findViewById(R.id.total);
                mSeparator = v.findViewById(R.id.separator);
                mDownloadLinksRecyclerView = v.findViewById(R.id.downloadLinksRecyclerView);
                // The nested download list does not scroll by itself; it scrolls with the outer
                // page.
                mDownloadLinksRecyclerView.setNestedScrollingEnabled(false);
            }
        }

    }

    /**
     * Holds the line item's own download file list without copying it; each entry yields a title
     * row and a button that opens its URL.
     */
    public class DownloadLinksAdapter extends RecyclerView.Adapter<DownloadLinksAdapter.ViewHolder> {

        List<OrderDownloadFile> mOrderDownloadFiles;

        public DownloadLinksAdapter(List<OrderDownloadFile> orderDownloadFiles) {
            mOrderDownloadFiles = orderDownloadFiles;
        }

        @Override
        public int getItemCount() {
            return mOrderDownloadFiles.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_download_link_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Title
            holder.mTitleTextView.setText(mOrderDownloadFiles.get(holder.getAdapterPosition()).getPrefix());

            // Button
            holder.mDownloadBtn.setText(mOrderDownloadFiles.get(holder.getAdapterPosition()).getName());
            // The position is read again when tapped, so the click opens the file currently bound
            // to this holder.
            holder.mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mOrderDownloadFiles.get(holder.getAdapterPosition()).getUrl()));
                    startActivity(i);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTitleTextView;
            Button mDownloadBtn;

            public ViewHolder(View v) {
                super(v);

                mTitleTextView = v.findViewById(R.id.titleTextView);
                mDownloadBtn = v.findViewById(R.id.downloadBtn);
                // Like the pay button, both views get the bold typeface only for the Persian
                // language setting.
                if (mDefaultLang.equals("fa")) {
                    mTitleTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
            }
        }
    }

}
