/*
 * Runs the final checkout screen: it sends the shipping and payment-method requests together,
 * shows a progress bar until both have answered, then builds one radio button per shipping rate
 * and per payment method. Each load callback sets its own flag and calls a gate that checks both
 * flags, so whichever response finishes last triggers setupView, and mViewInitialized stops it
 * running twice. Tapping the done button posts an order built from the cart line items, the
 * customer's shipping address and the checked rate and method. On success the cart totals are
 * reset, and control moves to an order detail screen, the browser pay page, or the order completed
 * screen.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.CustomerAddress;
import com.syvetor.store.wooteamkalaco.model.Order;
import com.syvetor.store.wooteamkalaco.model.PaymentMethod;
import com.syvetor.store.wooteamkalaco.model.ShippingMethod;
import com.syvetor.store.wooteamkalaco.model.ShippingRate;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
import com.syvetor.store.wooteamkalaco.utils.TouchEffect;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the state shared by the two load callbacks, setupView and the order click handler,
 * all running on this one activity instance.
 */
public class CompleteOrderActivity extends BaseActivity {
    public static final String TAG = "CompleteOrderActivity";
    /**
     * onActivityResult answers this request code by opening the order completed screen for
     * mOrderId.
     */
    private static final int REQUEST_BROWSE_ORDER_PAY_PAGE = 1;
    public Toolbar mToolbar = null;
    UserSession mUserSession;
    View mBtnDone;
    Customer mCustomer;
    List<CartLineItem> mLineItems;
    /**
     * Set from the created order's id in the order response and passed on as the order_id extra.
     */
    int mOrderId;
    /**
     * Flat list of the rates from every returned shipping method; radio button tags hold rate ids,
     * which the click handler matches back to entries here.
     */
    List<ShippingRate> mShippingRates;
    List<PaymentMethod> mPaymentMethods;
    NumberFormat mNumberFormat;
    View mCompleteOrderFormView;
    ProgressBar mCompleteOrderProgressView;
    RadioGroup mShippingMethodsRadioGroup;
    RadioGroup mPaymentMethodsRadioGroup;

    /**
     * The two loaded flags must both be true before setupView runs, and mViewInitialized stops a
     * later response from rebuilding the view.
     */
    boolean mPaymentMethodsLoaded, mShippingMethodsLoaded, mViewInitialized;
    /**
     * Path segment for the checkout pay page; the shipping response may replace it, and order-pay
     * is kept when that key is absent.
     */
    String mWoocommerceCheckoutPayEndpoint;
    /**
     * One static touch effect instance, shared by every instance of this screen, is attached to
     * the done button.
     */
    public static final TouchEffect TOUCH = new TouchEffect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);

        // The gate methods read these flags, so they start false on every creation, including
        // recreation after a configuration change.
        mPaymentMethodsLoaded = false;
        mShippingMethodsLoaded = false;
        mViewInitialized = false;
        mWoocommerceCheckoutPayEndpoint = "order-pay";
        mNumberFormat = NumberFormat.getNumberInstance();
        // With no fraction digits, 12500.7 formats as 12,501 in a locale that groups with commas.
        mNumberFormat.setMaximumFractionDigits(0);
        mUserSession = mAppContainer.getUserSession();
        mShippingRates = new ArrayList<>();
        mPaymentMethods = new ArrayList<>();
        mCompleteOrderProgressView = (ProgressBar) findViewById(R.id.complete_order_progress);

        if (mCompleteOrderProgressView != null) {
            ProgressBarHelper.applyMainColorToProgressBar(this, mCompleteOrderProgressView);
        }

        mCompleteOrderFormView = findViewById(R.id.complete_order_form);
        mShippingMethodsRadioGroup = (RadioGroup) findViewById(R.id.shipping_methods_radio_group);
        mPaymentMethodsRadioGroup = (RadioGroup) findViewById(R.id.payment_methods_radio_group);
        mBtnDone = findViewById(R.id.btn_done);

        if (mBtnDone != null) {
            mBtnDone.setOnTouchListener(TOUCH);
        }

        // The form and button stay hidden until both lists have loaded; the gate methods reverse
        // these three visibilities.
        mCompleteOrderProgressView.setVisibility(View.VISIBLE);
        mCompleteOrderFormView.setVisibility(View.GONE);
        mBtnDone.setVisibility(View.GONE);

        // The line items and customer are read once here, and both the shipping request and the
        // order body are built from these references.
        mLineItems = mAppContainer.getShoppingCart().getLineItems();
        mCustomer = mAppContainer.getCustomer();

        // Tapping the button does nothing until setupView installs the real listener, and the
        // button is hidden until then.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Both requests go out before the toolbar is configured; their results reach this screen
        // only through the listener callbacks.
        getShippingMethods();
        getPaymentMethods();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.complete_cart_and_payment);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, including the return from another screen, so losing the
        // session at any point sends the user to login and closes checkout.
        if (!mUserSession.userIsLoggedIn()) {
            Intent intent = new Intent(this, LoginRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Only the home/up item is handled here, and it simply closes the screen; every other item
        // goes to the base class.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    /**
     * Sends a GET for the store's payment methods and fills mPaymentMethods with one entry per key
     * of the payment_methods object.
     */
    private void getPaymentMethods () {
        final NetworkListeners listener = new NetworkListeners() {
            @Override
            public void onError(VolleyError volleyError, String reqId) {
                onLoadFailed(R.string.connection_error);
            }

            @Override
            public void onOffline(String reqId) {
                onLoadFailed(R.string.cannot_access_to_network);
            }

            @Override
            public void onResponse(String response, String reqId) throws IOException, JSONException {
                try {
                    // Clearing first means a second response replaces the list instead of
                    // appending duplicate methods.
                    mPaymentMethods.clear();
                    // Cutting from the first opening brace to the last closing brace drops any
                    // text around the JSON object; if no brace is present, substring throws
                    // StringIndexOutOfBoundsException, which is caught below, so the loaded flag
                    // stays false for that response.
                    JSONObject json_response = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject paymentMethodsData = json_response.getJSONObject("payment_methods");
                    Log.d("Payment",paymentMethodsData.toString());
                    // Radio buttons later appear in the order in which keys() returns the method
                    // keys.
                    Iterator<String> keys = paymentMethodsData.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        Log.d("PaymentKey",key);
                        JSONObject jsonPayment = paymentMethodsData.getJSONObject(key);

                        // Each nested object is turned into a PaymentMethod with Jackson by
                        // passing it back through its string form.
                        PaymentMethod paymentMethod = mObjectMapper.readValue(jsonPayment.toString(), PaymentMethod.class);

                        mPaymentMethods.add(paymentMethod);
                    }

                    // The flag must be set before the gate is called, because the gate checks both
                    // flags.
                    mPaymentMethodsLoaded = true;
                    onPaymentMethodsLoaded();
                    Log.d("PaymentMethods",mPaymentMethods.toString());
                }
                catch (StringIndexOutOfBoundsException e) {
                    Log.e("App", e.toString(), e);
                }
            }
        };

        // Unlike the shipping request, this address is a fixed string, not built with
        // HttpUrlBuilder, and it carries no locale parameter.
        String url = "https://store.example//syvetor/get_payment_methods";

        NetworkRequests.getRequest(mActivity, url, true, listener, TAG);
    }

    /**
     * Posts the cart and shipping destination, reads back shipping methods that each carry rates,
     * and merges all the rates into mShippingRates.
     */
    private void getShippingMethods() {
        final NetworkListeners listener = new NetworkListeners() {
            @Override
            public void onError(VolleyError volleyError, String reqId) {
                onLoadFailed(R.string.connection_error);
            }

            @Override
            public void onOffline(String reqId) {
                onLoadFailed(R.string.cannot_access_to_network);
            }

            @Override
            public void onResponse(String response, String reqId) throws IOException, JSONException {
                try {
                    // The same brace trimming as the payment response, with the same caught
                    // exception when no braces are present.
                    JSONObject json_response = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    Log.d(TAG, json_response.toString());
                    JSONObject shippingDataJson = json_response.getJSONObject("data");
                    Log.d(TAG, "ShippingDataJson: " + shippingDataJson);
                    // optString falls back to order-pay when the data object has no
                    // woocommerce_checkout_pay_endpoint key.
                    mWoocommerceCheckoutPayEndpoint = shippingDataJson.optString("woocommerce_checkout_pay_endpoint", "order-pay");
                    Log.d(TAG, "mWoocommerceCheckoutPayEndpoint: " + mWoocommerceCheckoutPayEndpoint);

                    // isNull is true for both a missing key and a JSON null, and in either case no
                    // rates are added and setupView hides the shipping container.
                    if (!shippingDataJson.isNull("shipping_methods")) {
                        JSONArray shippingMethodsJsonArray = shippingDataJson.getJSONArray("shipping_methods");
                        Log.d(TAG, "shippingMethodsJson: " + shippingMethodsJsonArray);

                        for (int i = 0; i < shippingMethodsJsonArray.length(); i++) {
                            JSONObject shippingMethodJson = shippingMethodsJsonArray.getJSONObject(i);
                            Log.d(TAG, "shippingMethodJson" + i + ": " + shippingMethodJson);

                            ShippingMethod shippingMethod = mObjectMapper.readValue(shippingMethodJson.toString(), ShippingMethod.class);
                            // Rates from all methods are merged, so two methods with two rates and
                            // one rate give three radio buttons.
                            mShippingRates.addAll(shippingMethod.getRates());
                        }
                    }

                    mShippingMethodsLoaded = true;
                    onShippingMethodsLoaded();
                    Log.d(TAG, "Shipping Methods " + mShippingRates.toString());
                }
                catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        };

        // Prepare the request: line items, customer and destination
        JSONObject getShippingRequestJson = new JSONObject();

        try {
            // Version 2 of the request format is sent with every shipping request.
            getShippingRequestJson.put("version", 2);

            JSONArray jsonItemsArray = new JSONArray();
            for (CartLineItem i : mLineItems) {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("product_id", i.getProductId());
                jsonItem.put("variation_id", i.getVariationId());
                jsonItem.put("variation", new JSONObject());
                jsonItem.put("quantity", i.getQuantity());
                // line_total and line_subtotal both multiply the unit price by quantity, so a
                // price of 50000 with quantity 3 sends 150000 for each.
                jsonItem.put("line_total", i.getProduct().getPrice() * i.getQuantity());
                // Taxes are always sent as zero, with empty total and subtotal tax arrays.
                jsonItem.put("line_tax", 0);
                jsonItem.put("line_subtotal", i.getProduct().getPrice() * i.getQuantity());
                jsonItem.put("line_subtotal_tax", 0);

                JSONObject lineTaxData = new JSONObject();
                lineTaxData.put("total", new JSONArray());
                lineTaxData.put("subtotal", new JSONArray());

                jsonItem.put("line_tax_data", lineTaxData);

                jsonItemsArray.put(jsonItem);
            }
            getShippingRequestJson.put("line_items", jsonItemsArray);
            getShippingRequestJson.put("user_id", mCustomer.getId());

            JSONObject destinationJson = new JSONObject();

            // The destination is always taken from the customer's shipping address, and its
            // address1 is sent under the key address.
            CustomerAddress ca = mCustomer.getShippingAddress();
            destinationJson.put("first_name", ca.getFirstName());
            destinationJson.put("last_name", ca.getLastName());
            destinationJson.put("company", ca.getCompany());
            destinationJson.put("country", ca.getCountry());
            destinationJson.put("state", ca.getState());
            destinationJson.put("postcode", ca.getPostcode());
            destinationJson.put("city", ca.getCity());
            destinationJson.put("address", ca.getAddress1());
            destinationJson.put("address_2", ca.getAddress2());
            destinationJson.put("email", ca.getEmail());
            destinationJson.put("phone", ca.getPhone());

            getShippingRequestJson.put("destination", destinationJson);

            // If a coupon code is present
            if (mAppContainer.getShoppingCart().getCouponCode() != null) {
                JSONArray couponCodeJsonArray = new JSONArray();
                JSONObject couponCodeJson = new JSONObject();
            }

            Log.d(TAG, "getShippingRequestJson: " + getShippingRequestJson.toString());
        }
        catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
            return;
        }

        // The shipping endpoint URL carries the current language as its locale query parameter.
        String getShippingApiUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_shipping_methods").appendQueryParameter("locale", mDefaultLang).build().toString();

        NetworkRequests.postRequest(mActivity, getShippingApiUrl, getShippingRequestJson, true, listener, TAG);
    }

    /**
     * Builds the shipping and payment radio buttons from the loaded lists, installs the
     * order-placing click handler, and marks the view as initialized.
     */
    public void setupView() {
        for (int i = 0; i < mShippingMethodsRadioGroup.getChildCount(); i++) {
            mShippingMethodsRadioGroup.removeViewAt(i);
        }

        for (int i = 0; i < mPaymentMethodsRadioGroup.getChildCount(); i++) {
            mPaymentMethodsRadioGroup.removeViewAt(i);
        }

        final List<RadioButton> shippingRadioButtons = new ArrayList<>();

        // The shipping section appears only when at least one rate was returned.
        if (mShippingRates.size() > 0) {
            findViewById(R.id.shipping_container).setVisibility(View.VISIBLE);
            for (ShippingRate rate : mShippingRates) {
                // The button is inflated with no parent; addView below attaches it to the group.
                RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);

                // Buttons get the custom typeface from the app container only when the default
                // language is fa.
                if (mDefaultLang.equals("fa")) {
                    radioButton.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }

                radioButton.setTextColor(getResources().getColor(R.color.gray));
                // The label reads as the rate label followed by its formatted price in
                // parentheses, using the app's currency string.
                radioButton.setText(rate.getLabel() + " (" + rate.getFormattedPrice(mAppContainer.getCurrencyString()) + ")");
                // The rate id in the tag is how the click handler finds the ShippingRate again.
                radioButton.setTag(rate.getId());
                mShippingMethodsRadioGroup.addView(radioButton);
                shippingRadioButtons.add(radioButton);
            }
            if (shippingRadioButtons.size() > 0) {
                // Checking the first button means a non-empty list always has a selection when the
                // order is placed.
                shippingRadioButtons.get(0).setChecked(true);
            }
        } else {
            findViewById(R.id.shipping_container).setVisibility(View.GONE);
        }

        Log.d(TAG, "mPaymentMethods: " + mPaymentMethods);

        final List<RadioButton> paymentRadioButtons = new ArrayList<>();

        for (PaymentMethod paymentMethod : mPaymentMethods) {

            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);

            if (mDefaultLang.equals("fa")) {
                radioButton.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            }

            radioButton.setTextColor(getResources().getColor(R.color.gray));
            // The title is preferred, with the method title used when the title is null.
            String method_title = paymentMethod.getTitle() != null ? paymentMethod.getTitle() : paymentMethod.getMethodTitle();

            //If the method is a Wallet type, set the Wallet balance in the title
            if(paymentMethod.getId().equals("wpuw")){
                radioButton.setText(String.format("%s (%s)", method_title, mAppContainer.getPrice(mAppContainer.getCustomerCredit())));

            }else{
                //Else, just set the title
                radioButton.setText(method_title);
            }

            // The tag holds the method id, which the click handler matches with equals against
            // mPaymentMethods.
            radioButton.setTag(paymentMethod.getId());
            mPaymentMethodsRadioGroup.addView(radioButton);
            paymentRadioButtons.add(radioButton);
        }
        if (paymentRadioButtons.size() > 0) {
            paymentRadioButtons.get(0).setChecked(true);
        }

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so no button matches
                // and that selection stays null.
                int checkedShippingRadioBtnId = mShippingMethodsRadioGroup.getCheckedRadioButtonId();
                int checkedPaymentRadioBtnId = mPaymentMethodsRadioGroup.getCheckedRadioButtonId();

                RadioButton shippingRadioBtn = null;

                for(RadioButton radioButton : shippingRadioButtons) {
                    if (radioButton.getId() == checkedShippingRadioBtnId) {
                        shippingRadioBtn = radioButton;
                        break;
                    }
                }

                RadioButton paymentRadioBtn = null;

                for(RadioButton radioButton : paymentRadioButtons) {
                    if (radioButton.getId() == checkedPaymentRadioBtnId) {
                        paymentRadioBtn = radioButton;
                        break;
                    }
                }

                // The checked button's tag is matched to a rate by id; with no match, the shipping
                // lines are left out of the order.
                ShippingRate selectedShippingRate = null;
                if (shippingRadioBtn != null) {
                    for (ShippingRate sr : mShippingRates) {
                        if (sr.getId().equals(shippingRadioBtn.getTag())) {
                            selectedShippingRate = sr;
                            break;
                        }
                    }
                }

                PaymentMethod selectedPaymentMethod = null;
                if (paymentRadioBtn != null) {
                    for (PaymentMethod pm : mPaymentMethods) {
                        if (pm.getId().equals(paymentRadioBtn.getTag())) {
                            selectedPaymentMethod = pm;
                            break;
                        }
                    }
                }

                JSONObject requestJson = new JSONObject();
                JSONObject payment_detailsJson = new JSONObject();
                try {
                    // payment_details is added only when a payment method was matched.
                    if (selectedPaymentMethod != null) {
                        Log.d(TAG, "Selected Payment: " + selectedPaymentMethod.toString());
                        payment_detailsJson.put("method_id", selectedPaymentMethod.getId());
                        payment_detailsJson.put("method_title", selectedPaymentMethod.getMethodTitle());
                        if(selectedPaymentMethod.getId().equals("wpuw")){
                            payment_detailsJson.put("paid", false);
                        }else{
                            payment_detailsJson.put("paid", false);
                        }

                        requestJson.put("payment_details", payment_detailsJson);
                    }

                    // Both addresses are serialized from the customer's shipping address with
                    // Jackson, then parsed into JSONObjects so they nest inside the org.json body.
                    requestJson.put("billing_address", new JSONObject(mObjectMapper.writeValueAsString(mCustomer.getShippingAddress())));
                    requestJson.put("shipping_address", new JSONObject(mObjectMapper.writeValueAsString(mCustomer.getShippingAddress())));
                    requestJson.put("customer_id", mCustomer.getId());

                    JSONArray lineItemsJson = new JSONArray();

                    // The order sends only the product id, variation id and quantity for each
                    // line; prices and taxes are not included as they are in the shipping request.
                    for (CartLineItem i : mLineItems) {
                        JSONObject jsonLineItem = new JSONObject();
                        jsonLineItem.put("product_id", i.getProductId());
                        jsonLineItem.put("variation_id", i.getVariationId());
                        jsonLineItem.put("quantity", i.getQuantity());
                        lineItemsJson.put(jsonLineItem);
                    }

                    requestJson.put("line_items", lineItemsJson);

                    JSONArray shippingLinesJson = new JSONArray();
                    JSONObject shippingLineJson = new JSONObject();

                    // shipping_lines holds one entry with the rate id, label and cost, and is sent
                    // only when a rate was selected.
                    if (selectedShippingRate != null) {
                        Log.d(TAG, "Selected Shipping: " + selectedShippingRate.toString());
                        shippingLineJson.put("method_id", selectedShippingRate.getId());
                        shippingLineJson.put("method_title", selectedShippingRate.getLabel());
                        shippingLineJson.put("total", selectedShippingRate.getCost());
                        shippingLinesJson.put(shippingLineJson);
                        requestJson.put("shipping_lines", shippingLinesJson);
                    }

                    String couponCode = mAppContainer.getShoppingCart().getCouponCode();
                    if (couponCode != null) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                    }

                    Log.d(TAG, "OrderJson: " + requestJson.toString());

                    // The orders endpoint URL carries the current language as its locale query
                    // parameter.
                    String api_url = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("orders")
                            .appendQueryParameter("locale", mDefaultLang)
                            .build().toString();

                    JSONObject apiRequestJson = new JSONObject();
                    // The whole order body is wrapped under an order key.
                    apiRequestJson.put("order", requestJson);

                    NetworkListeners listener = new NetworkListeners() {
                        @Override
                        public void onError(VolleyError volleyError, String reqId) {
                            // On an error or when offline the form and button come back, so the
                            // user can try again.
                            mCompleteOrderProgressView.setVisibility(View.GONE);
                            mCompleteOrderFormView.setVisibility(View.VISIBLE);
                            mBtnDone.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onOffline(String reqId) {
                            mCompleteOrderProgressView.setVisibility(View.GONE);
                            mCompleteOrderFormView.setVisibility(View.VISIBLE);
                            mBtnDone.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response, String reqId) throws IOException, JSONException {
                            try {
                                // The same brace trimming applies here; a response with no braces
                                // is logged, and the form and button come back.
                                JSONObject json_response = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject createdOrderJson = json_response.getJSONObject("order");
                                Order createdOrder = mObjectMapper.readValue(createdOrderJson.toString(), Order.class);
                                Log.d(TAG, "Order Created: " + createdOrder);
                                // Keep the created order's id so each branch below can pass it to
                                // the next screen.
                                mOrderId = createdOrder.getId();
                                // The line items and totals are reset before
                                // syncShoppingCartWithCache, so the sync sees the emptied cart.
                                mLineItems.clear();
                                //reset coupon code and totals
                                mAppContainer.getShoppingCart().setCouponCode(null);
                                mAppContainer.getShoppingCart().setTotal(0.0);
                                mAppContainer.getShoppingCart().setSubtotal(0.0);
                                mAppContainer.getShoppingCart().setDiscount(0.0);
                                mAppContainer.syncShoppingCartWithCache();

                                // Only orders that still need payment go to a pay URL; the others
                                // go straight to the completed screen.
                                if (createdOrder.isNeedsPayment()) {
                                    Log.d(TAG, "createdOrder.getPayUrl(): " + createdOrder.getPayUrl());
                                    // When the shop options enable in-app payment, the order
                                    // detail screen is told to open the pay URL itself through two
                                    // extras.
                                    if (mShopOptionsV2 != null && mShopOptionsV2.isInAppPayment()) {
                                        Intent intent = OrderDetailActivity.newIntent(mActivity, createdOrder.getId());
                                        intent.putExtra("open_pay_url", true);
                                        intent.putExtra("pay_url", createdOrder.getPayUrl());
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent payPageIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse(createdOrder.getPayUrl()));
                                        Intent orderCompletedIntent = new Intent(CompleteOrderActivity.this, OrderCompletedActivity.class);
                                        orderCompletedIntent.putExtra("order_id", mOrderId);
                                        orderCompletedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Intent[] intentArray = {orderCompletedIntent, payPageIntent};
                                        // startActivities puts the last intent on top, so the
                                        // browser pay page opens over the order completed screen,
                                        // and the user lands there on returning.
                                        startActivities(intentArray);
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent(CompleteOrderActivity.this, OrderCompletedActivity.class);
                                    intent.putExtra("order_id", mOrderId);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            catch (StringIndexOutOfBoundsException e) {
                                Log.e(TAG, e.toString(), e);
                                mCompleteOrderProgressView.setVisibility(View.GONE);
                                mCompleteOrderFormView.setVisibility(View.VISIBLE);
                                mBtnDone.setVisibility(View.VISIBLE);
                            }
                        }
                    };

                    // The form is hidden only after the body has been built, just before posting,
                    // so a second tap cannot send another order while this one is in flight.
                    mCompleteOrderProgressView.setVisibility(View.VISIBLE);
                    mCompleteOrderFormView.setVisibility(View.GONE);
                    mBtnDone.setVisibility(View.GONE);

                    NetworkRequests.postRequest(mActivity, api_url, apiRequestJson, true, listener, TAG);
                }
                catch (JSONException | JsonProcessingException e) {
                    // Building errors are logged before the visibility switch, so the form stays
                    // visible and nothing is sent.
                    Log.e(TAG, e.toString(), e);
                }
            }
        });

        // After this, both gate methods return early, so no later response rebuilds the buttons.
        mViewInitialized = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request leads to the order completed screen with the stored
        // order id.
        if (requestCode == REQUEST_BROWSE_ORDER_PAY_PAGE) {
            Intent intent = new Intent(this, OrderCompletedActivity.class);
            intent.putExtra("order_id", mOrderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(intent);
            finish();
        }
    }

    /**
     * A list that cannot be loaded closes the screen with the reason, so the user can start the
     * checkout again instead of waiting on the progress bar.
     */
    private void onLoadFailed(int messageResId) {
        Toast.makeText(mActivity, messageResId, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs setupView only once both lists are loaded; if shipping answers first, this call, made
     * after payment methods arrive, sees both flags set and builds the view.
     */
    private void onPaymentMethodsLoaded() {
        if (mViewInitialized) {
            return;
        }

        if (mShippingMethodsLoaded && mPaymentMethodsLoaded) {
            mCompleteOrderProgressView.setVisibility(View.GONE);
            mCompleteOrderFormView.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
            setupView();
        }
    }

    /**
     * Mirror of onPaymentMethodsLoaded, so the view is built no matter which response arrives
     * last.
     */
    private void onShippingMethodsLoaded() {
        if (mViewInitialized) {
            return;
        }

        if (mShippingMethodsLoaded && mPaymentMethodsLoaded) {
            mCompleteOrderProgressView.setVisibility(View.GONE);
            mCompleteOrderFormView.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
            setupView();
        }
    }
}
