/*
 * Lets a logged-in shopper pick a payment gateway for the current cart and then places the order.
 * onCreate wires the views and, only when the session is logged in, calls getPaymentMethods, which
 * posts the cart session to the checkout get_payment_methods endpoint and builds one radio button
 * per returned gateway. The next button stores the chosen gateway in the shared shopping cart held
 * by mAppContainer, syncs it to cache and calls createOrder, which posts the cart again with the
 * billing address, gateway id, terms fields and notes. When the server says no payment is needed,
 * the gateway step is skipped and the order is placed at once. After an order is created the cart
 * is replaced by an empty one and the user goes either to the order detail screen with its pay URL
 * or to the order-completed screen.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Order;
import com.syvetor.store.wooteamkalaco.model.PaymentMethod;
import com.syvetor.store.wooteamkalaco.model.ShippingRate;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.utils.AdjustEventsTracker;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class SelectPaymentMethodActivity extends BaseActivity {

    private static final String TAG = SelectPaymentMethodActivity.class.getSimpleName();

    ProgressBar mProgressBar;

    View mPaymentContainer;

    TextView mOrderTotalTextView;

    Button mNextBtn;
    /**
     * Gateways from the last successful fetch; cleared and refilled on each response. The radio
     * listener and the next-button handler both find a gateway here by matching its id against a
     * radio button's tag.
     */
    List<PaymentMethod> mPaymentMethods;
    RadioGroup mPaymentMethodsRadioGroup;

    View mTermsContainer;
    TextView mTermsViewButton;
    CheckBox mTermsCheckBox;

    TextView mPaymentDescriptionTextView;

    NumberFormat mNumberFormat;

    TextView mNotesTitleTextView;
    EditText mNotesEditText;

    Toolbar mToolbar;
    /**
     * Read once in onCreate and left false when mShopOptionsV2 is null. It controls three things:
     * whether the terms row is shown, whether the next button demands the checkbox, and whether
     * createOrder adds the terms fields.
     */
    boolean termsIsEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_payment_method);

        mPaymentMethods = new ArrayList<>();

        mNumberFormat = NumberFormat.getNumberInstance();
        // No fraction digits, so a value such as 1234.6 is rounded to a whole number (1235 under
        // the default half-even rounding) before grouping by locale.
        mNumberFormat.setMaximumFractionDigits(0);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.select_payment_method);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title resource is set, but showing the title is then switched off, so the action
            // bar does not display it.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (mShopOptionsV2 != null) {
            termsIsEnable = mShopOptionsV2.isWoocommerceCheckoutShowTerms();
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mPaymentContainer = findViewById(R.id.paymentContainer);

        mOrderTotalTextView = (TextView) findViewById(R.id.orderTotalTextView);

        mPaymentMethodsRadioGroup = (RadioGroup) findViewById(R.id.paymentMethodsRadioGroup);

        mNextBtn = (Button) findViewById(R.id.nextBtn);

        // Custom typefaces are applied only when the default language is "fa"; the same check
        // repeats for every styled view below.
        if (mDefaultLang.equals("fa")) {
            mNextBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mTermsContainer = findViewById(R.id.terms_container);

        mTermsCheckBox = findViewById(R.id.terms_check_box);

        if (mDefaultLang.equals("fa")) {
            mTermsCheckBox.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        mTermsViewButton = findViewById(R.id.terms_view_button);
        if (mDefaultLang.equals("fa")) {
            mTermsViewButton.setTypeface(mAppContainer.getIranSansBoldTypeFace());

        }

        mPaymentDescriptionTextView = findViewById(R.id.payment_description_text_view);
        if (mDefaultLang.equals("fa")) {
            mPaymentDescriptionTextView.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // Starts hidden; the radio listener shows it only when the checked gateway has a non-empty
        // description.
        mPaymentDescriptionTextView.setVisibility(View.GONE);

        // When terms are required, the row is shown and its button opens the terms page whose id
        // comes from the shop options.
        if (termsIsEnable) {
            mTermsContainer.setVisibility(View.VISIBLE);
            mTermsViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(PageContentActivity.newIntent(mActivity, mShopOptionsV2.getWoocommerceCheckoutShowTermsPageId(), getString(R.string.rules_and_policies)));
                }
            });

        } else {
            mTermsContainer.setVisibility(View.GONE);
        }

        mNotesTitleTextView = findViewById(R.id.notes_title_text_view);
        mNotesEditText = findViewById(R.id.notes_edit_text);
        if (mDefaultLang.equals("fa")) {
            mNotesTitleTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mNotesEditText.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        mPaymentMethodsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the button just checked; its tag holds the gateway id set
                // when the buttons were built.
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    for (PaymentMethod paymentMethod : mPaymentMethods) {
                        // The tag is an Object holding the gateway id string, so String.equals
                        // matches it against the id.
                        if (paymentMethod.getId().equals(checkedRadioButton.getTag())) {
                            if (paymentMethod.getDescription() != null && !paymentMethod.getDescription().isEmpty()) {
                                mPaymentDescriptionTextView.setText(paymentMethod.getDescription());
                                mPaymentDescriptionTextView.setVisibility(View.VISIBLE);
                            } else {
                                mPaymentDescriptionTextView.setVisibility(View.GONE);

                            }
                            // Stops at the first gateway with a matching id, so a duplicate id
                            // later in the list is never shown.
                            break;
                        }
                    }
                } else {
                    mPaymentDescriptionTextView.setVisibility(View.GONE);
                }
            }
        });

        // A logged-out user gets no fetch here; onResume opens login instead, and onActivityResult
        // starts the fetch after a successful login.
        if (mAppContainer.getUserSession().userIsLoggedIn()) {
            getPaymentMethods();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up arrow just closes this screen, returning to whatever started
                // it.
                this.finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    // Get list of payment gateways
    private void getPaymentMethods() {

        // Loading state: content hidden and next disabled until the gateways arrive.
        mProgressBar.setVisibility(View.VISIBLE);
        mPaymentContainer.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);

        //Prepare requestJson
        ShippingRate currentSelectedShippingRate = mAppContainer.getShoppingCart().getSelectedShippingRate();
        // Null when no shipping rate has been chosen; the cart JSON is then built without one.
        String currentShippingRateId = currentSelectedShippingRate != null ? currentSelectedShippingRate.getId() : null;

        // The gateway id is passed as null because none is chosen yet. The shipping address is
        // sent here, while createOrder sends the billing address.
        JSONObject requestJson = mAppContainer.getShoppingCart().getCartSessionJSON(
                mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null,
                mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getShippingAddress() : null,
                currentShippingRateId,
                null
        );

        Log.d(TAG, "requestJson: " + requestJson);

        // Builds the checkout/get_payment_methods path on the base URL and adds the current
        // language as the locale query parameter.
        String getPaymentMethodsUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("checkout")
                .appendPath("get_payment_methods")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();

        NetworkRequests.postRequest(mActivity, getPaymentMethodsUrl, requestJson, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    // Keeps only the span from the first "{" to the last "}", so "xx{...}yy"
                    // becomes "{...}". With no braces, substring gets a negative index and throws
                    // StringIndexOutOfBoundsException, which is caught below.
                    JSONObject dataJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("data");

                    // The shown total is the cart content plus the selected shipping cost; for
                    // example 100000 plus 15000 gives 115000, formatted by getPrice.
                    double payableTotalPrice = mAppContainer.getShoppingCart().getCartContentTotal();

                    if (mAppContainer.getShoppingCart().getSelectedShippingRate() != null) {
                        payableTotalPrice += mAppContainer.getShoppingCart().getSelectedShippingRate().getCost();
                    }

                    mOrderTotalTextView.setText(getString(R.string.value_for_pay, mAppContainer.getPrice(payableTotalPrice)));

                    mPaymentMethods.clear();

                    // getBoolean throws JSONException when the key is missing, and onResponse
                    // passes that exception on to its caller.
                    boolean needsPayment = dataJson.getBoolean("needs_payment");
                    Log.d(SelectPaymentMethodActivity.TAG, "dataJson.getJSONArray(\"available_gateways\"): " + dataJson.getJSONArray("available_gateways").length());

                    for (int i = 0; i < dataJson.getJSONArray("available_gateways").length(); i++) {
                        // Each gateway object is turned back into a string and mapped to
                        // PaymentMethod by mObjectMapper; a mapping failure throws IOException out
                        // of onResponse.
                        mPaymentMethods.add(mObjectMapper.readValue(dataJson.getJSONArray("available_gateways").getJSONObject(i).toString(), PaymentMethod.class));
                    }

                    Log.d(SelectPaymentMethodActivity.TAG, "mPaymentMethods: " + mPaymentMethods.size() + " : " + mPaymentMethods);

                    // Buttons are built only when payment is needed and at least one gateway
                    // exists. Otherwise the else branch places the order without a gateway.
                    if (needsPayment && mPaymentMethods.size() > 0) {
                        final List<RadioButton> paymentRadioButtons = new ArrayList<>();

                        for (PaymentMethod paymentMethod : mPaymentMethods) {
                            // Inflated without a parent; the RadioGroup applies its own layout
                            // params on addView.
                            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
                            if (mDefaultLang.equals("fa")) {
                                radioButton.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                            }

                            radioButton.setTextColor(getResources().getColor(R.color.gray));

                            String methodTitle;
                            // Falls back to the method title when the display title is null.
                            if (paymentMethod.getTitle() != null) {
                                methodTitle = paymentMethod.getTitle();
                            } else {
                                methodTitle = paymentMethod.getMethodTitle();
                            }

                            // For the "wpuw" gateway, the label appends the customer's credit in
                            // parentheses, as "Title (price)".
                            if (paymentMethod.getId().equals("wpuw")) { // Wallet Payment
                                radioButton.setText(String.format("%s (%s)", methodTitle, mAppContainer.getPrice(mAppContainer.getCustomerCredit())));
                            } else {
                                radioButton.setText(methodTitle);
                            }
                            // The tag links this button to its gateway for both the checked-change
                            // listener and the next button.
                            radioButton.setTag(paymentMethod.getId());
                            mPaymentMethodsRadioGroup.addView(radioButton);
                            paymentRadioButtons.add(radioButton);

                        }

                        // Checking the first button by default fires the checked-change listener,
                        // so its description shows at once.
                        paymentRadioButtons.get(0).setChecked(true);

                        mProgressBar.setVisibility(View.GONE);
                        mNextBtn.setEnabled(true);
                        mPaymentContainer.setVisibility(View.VISIBLE);

                        // Attached only after gateways are shown, so next has no effect before a
                        // successful fetch.
                        mNextBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            
                                // With terms required, an unchecked box stops the flow with a
                                // toast and nothing is sent.
                                if (termsIsEnable && !mTermsCheckBox.isChecked()) {
                                    Toast.makeText(mActivity, R.string.approve_rules_and_policy_please, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Log.d(TAG, "SelectedPaymentMethod: " + mPaymentMethodsRadioGroup.getCheckedRadioButtonId());
                                PaymentMethod selectedPaymentMethod = null;
                                // Finds the button whose view id equals the group's checked id,
                                // then the gateway whose id equals that button's tag. The inner
                                // break stops at the first matching gateway and the outer break at
                                // the first matching button.
                                for (RadioButton paymentRadioButton : paymentRadioButtons) {
                                    if (paymentRadioButton.getId() == mPaymentMethodsRadioGroup.getCheckedRadioButtonId()) {
                                        for (PaymentMethod paymentMethod : mPaymentMethods) {
                                            if (paymentMethod.getId().equals(paymentRadioButton.getTag())) {

                                                selectedPaymentMethod = paymentMethod;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }

                                // A null result means no match was found and nothing happens.
                                // Otherwise the gateway is stored and cached first, because
                                // createOrder reads it back from the cart.
                                if (selectedPaymentMethod != null) {
                                    Log.d(TAG, "selectedPaymentMethod: " + selectedPaymentMethod);
                                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(selectedPaymentMethod);
                                    mAppContainer.syncShoppingCartWithCache();
                                    createOrder();
                                }
                            }
                        });
                    } else {
                        // Clears any gateway left from an earlier attempt, so createOrder sends a
                        // null gateway id.
                        mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                        mNextBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createOrder();
                            }
                        });
                        createOrder();
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                    onFail();
                }


            }

            @Override
            public void onError(VolleyError error, String tag) {
                onFail();
            }

            @Override
            public void onOffline(String tag) {
                onFail();
            }

            // Shows an indefinite snackbar whose retry action calls getPaymentMethods again, which
            // sets the loading state once more.
            private void onFail() {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(R.id.root),
                        R.string.connection_error,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getPaymentMethods();
                            }
                        });

                View snackbarView = snackbar.getView();

                // The snackbar's text and action views are looked up by their ids to restyle the
                // colour and typeface.
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));

                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                TextView actionView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
                actionView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    actionView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                snackbar.show();
            }


        }, TAG);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from login, so a user who is still logged out
        // is sent to login again.
        if (!mAppContainer.getUserSession().userIsLoggedIn()) {
            startActivityForResult(new Intent(this, LoginRegisterActivity.class), LOGIN_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other outcome, such as a cancelled login, closes this screen.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            getPaymentMethods();
        } else {
            finish();
        }
    }

    /**
     * Posts the cart as an order to the checkout endpoint and routes the user by whether the
     * created order still needs payment.
     */
    private void createOrder() {

        String createOrderUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("checkout")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();

        // The fourth argument is the gateway id stored by the next button, or null when no payment
        // was needed.
        JSONObject createOrderData = mAppContainer.getShoppingCart().getCartSessionJSON(
                mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null,
                mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getBillingAddress() : null,
                mAppContainer.getShoppingCart().getSelectedShippingRate() != null ? mAppContainer.getShoppingCart().getSelectedShippingRate().getId() : null,
                mAppContainer.getShoppingCart().getSelectedPaymentMethod() != null ? mAppContainer.getShoppingCart().getSelectedPaymentMethod().getId() : null
        );

        try {


            // Set terms-field and terms to on if terms is enable on the store checkout
            if (termsIsEnable) {
                // getJSONObject throws when the cart JSON has no "checkout" object; the catch
                // below only logs it, and the order is still posted without these fields.
                createOrderData.getJSONObject("checkout").put("terms", "on");
                createOrderData.getJSONObject("checkout").put("terms-field", 1);
            }


            // Notes are sent as order_comments only when the user typed something.
            if (!mNotesEditText.getText().toString().isEmpty()) {
                createOrderData.getJSONObject("checkout").put("order_comments", mNotesEditText.getText().toString());
            }


        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Loading state again; onFail below undoes it so the user can press next once more.
        mProgressBar.setVisibility(View.VISIBLE);
        mPaymentContainer.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);

        Log.d(SelectPaymentMethodActivity.TAG, "createOrderData: " + createOrderData);

        NetworkRequests.postRequest(mActivity, createOrderUrl, createOrderData, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {

                try {
                    // Uses the same brace trimming as the gateway fetch, then reads the "order"
                    // object.
                    JSONObject createdOrderJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("order");

                    Order createdOrder = mObjectMapper.readValue(createdOrderJson.toString(), Order.class);

                    Log.d(TAG, "Order Created: " + createdOrder);
                    final int createdOrderId = createdOrder.getId();

                    // Clear shopping cart
                    mAppContainer.setShoppingCart(new ShoppingCart());
                    // The cart is replaced by an empty one and cached before navigating, so it is
                    // cleared even while payment is still pending.
                    mAppContainer.syncShoppingCartWithCache();

                    // Log Adjust event on successfully checkout
                    AdjustEventsTracker adjustAddToCartEvent = new AdjustEventsTracker(getApplication());
                    // Records a checkout event once the order has been created.
                    adjustAddToCartEvent.trackCheckout();

                    // For an unpaid order, three screens are started as one back stack: home,
                    // order history, then the order detail screen. The detail screen is told to
                    // open pay_url. Back from it leads to history and then home.
                    if (createdOrder.isNeedsPayment()) {
                        Log.d(TAG, "createdOrder.getPayUrl(): " + createdOrder.getPayUrl());
                        Intent orderDetailsIntent = OrderDetailActivity.newIntent(mActivity, createdOrder.getId());
                        orderDetailsIntent.putExtra("open_pay_url", true);
                        orderDetailsIntent.putExtra("pay_url", createdOrder.getPayUrl());
                        Intent orderHistoryIntent = new Intent(mActivity, OrdersHistoryActivity.class);
                        Intent[] intents = {new
                                Intent(mActivity, HomeActivity.class),
                                orderHistoryIntent,
                                orderDetailsIntent
                        };

                        startActivities(intents);
                        finish();
                    } else {
                        Intent successOrderIntent = new
                                Intent(mActivity, OrderCompletedActivity.class);
                        successOrderIntent.putExtra("order_id", createdOrderId);
                        // NEW_TASK with CLEAR_TOP, so an existing instance of the completed screen
                        // and any activities above it are cleared before it is shown.
                        successOrderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(successOrderIntent);
                        finish();
                    }

                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                    onFail(getString(R.string.order_error));
                }

            }

            @Override
            public void onError(VolleyError error, String tag) {
                String Error = null;
                // Reads the server's error body and takes data.error as HTML turned into text; any
                // parsing failure leaves Error null.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(error.networkResponse.data));
                        if (responseJson.has("data") && !responseJson.isNull("data")) {
                            Error = Html.fromHtml(responseJson.getJSONObject("data").getString("error")).toString();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                if (Error != null) {
                    // The message is passed through Jsoup once more, removing any markup left
                    // after fromHtml.
                    final MaterialDialog errorDialog = new MaterialDialog.Builder(mActivity)
                            .title(R.string.error)
                            .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                            .content(Jsoup.parse(Error).text())
                            .neutralText(R.string.ok)
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).build();
                    // The dialog is always laid out right-to-left with the custom typefaces,
                    // whatever the default language.
                    errorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    errorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    if (errorDialog.getContentView() != null) {
                        errorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                    }
                    if (errorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                        errorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    }
                    errorDialog.show();

                } else {
                    // With no usable server message, the generic order error is shown in a
                    // snackbar.
                    onFail(getString(R.string.order_error));
                }

            }

            @Override
            public void onOffline(String tag) {
                onFail(getString(R.string.order_error));
            }

            // Shows the message with an action that only dismisses the snackbar. It then restores
            // the content and re-enables next, so the user can try the order again.
            private void onFail(final String error) {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(R.id.root),
                        error,
                        Snackbar.LENGTH_INDEFINITE);
                // The action label is a fixed literal, not a string resource, so it does not
                // change with the language.
                snackbar.setAction("باشه", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.dismiss();
                            }
                        });


                View snackbarView = snackbar.getView();

                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));

                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    // Adds 5dp of extra line spacing, converted to pixels by density; at density
                    // 2.0 that is 10px.
                    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    textView.setLineSpacing(px, 1f);
                }

                TextView actionView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
                actionView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    actionView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                snackbar.show();

                mProgressBar.setVisibility(View.GONE);
                mPaymentContainer.setVisibility(View.VISIBLE);
                mNextBtn.setEnabled(true);
            }


        }, TAG);


    }


    /**
     * Ties the login launch in onResume to the result check in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    private static final int REQUEST_BROWSE_ORDER_PAY_PAGE = 1;
}
