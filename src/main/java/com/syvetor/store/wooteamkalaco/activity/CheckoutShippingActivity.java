/*
 * Runs the shipping step of checkout: it shows the customer's saved address, loads shipping rates
 * for the cart from the server as radio buttons, and optionally lets the user pick receive and
 * send days and times before opening SelectPaymentMethodActivity. onCreate first settles which
 * address fields are visible and required (built-in defaults, then the shop's custom "billing"
 * checkout fields), because setupAddressView and customerAddressIsValid both read those flags.
 * Login and address entry run in other activities through startActivityForResult, and
 * onActivityResult then refreshes the address view and calls getShippingMethods. Day and time
 * choices live in lists that the spinner adapters wrap directly, so each list is cleared, refilled
 * and followed by notifyDataSetChanged. The Next button is switched on and off as each request
 * finishes, and its click writes the chosen rate and times into the shared shopping cart.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.CheckoutField;
import com.syvetor.store.wooteamkalaco.model.CheckoutTimeModel;
import com.syvetor.store.wooteamkalaco.model.CheckoutTimeOptionModel;
import com.syvetor.store.wooteamkalaco.model.City;
import com.syvetor.store.wooteamkalaco.model.Country;
import com.syvetor.store.wooteamkalaco.model.CustomerAddress;
import com.syvetor.store.wooteamkalaco.model.ShippingRate;
import com.syvetor.store.wooteamkalaco.model.State;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mShopOptionsV2, mAppContainer, mObjectMapper, mProgressDialog, mDefaultLang and
 * mActivity from CustomActivity and reads them throughout.
 */
public class CheckoutShippingActivity extends CustomActivity {

    private static final String TAG = "CheckoutShipping";
    /**
     * Used when onResume finds no logged-in user; any result other than RESULT_OK closes this
     * screen in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Used when the saved address fails customerAddressIsValid; cancelling the address screen
     * under this code finishes this activity, while the code below leaves it open.
     */
    public static final int CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE = 2;
    /**
     * Used by the change-address button; a cancelled result changes nothing here, and RESULT_OK
     * reloads the address view and the shipping rates.
     */
    public static final int CUSTOMER_ADDRESS_ACTIVITY_REQUEST_CODE = 3;
    /**
     * Each adapter holds one of the day/time lists below by reference, so changing that list and
     * calling notifyDataSetChanged is how a spinner's entries are replaced.
     */
    StringArraySpinnerAdapter mReceiveDaysAdapter;
    StringArraySpinnerAdapter mReceiveTimesAdapter;
    StringArraySpinnerAdapter mSendDaysAdapter;
    StringArraySpinnerAdapter mSendTimesAdapter;
    //Views
    ProgressBar mShippingMethodsProgressBar;
    RadioGroup mShippingMethodsRadioGroup;
    Button mNextBtn;
    Button mChangeAddressBtn;
    View mOrderReceiveSettingContainer, mOrderSendSettingContainer;
    View mNameContainer;
    View mFirstNameContainer;
    View mLastNameContainer;
    View mPhoneContainer;
    View mEmailContainer;
    View mCompanyContainer;
    View mStateAndCityContainer;
    View mStateContainer;
    View mCityContainer;
    View mAddress1Container;
    View mAddress11Container;
    View mAddress2Container;
    View mAddress22Container;
    View mPostCodeContainer;
    TextView mFirstNameLabel;
    TextView mFirstNameValue;
    TextView mLastNameLabel;
    TextView mLastNameValue;
    TextView mPhoneLabel;
    TextView mPhoneValue;
    TextView mEmailLabel;
    TextView mEmailValue;
    TextView mCompanyLabel;
    TextView mCompanyValue;
    TextView mStateLabel;
    TextView mStateValue;
    TextView mCountryValue;
    TextView mCityLabel;
    TextView mCityValue;
    TextView mAddress1Label;
    TextView mAddress1Value;
    TextView mAddress2Label;
    TextView mAddress2Value;
    TextView mPostCodeLabel;
    TextView mPostCodeValue;
    AppCompatSpinner mOrderReceiveDaySpinner, mOrderReceiveTimeSpinner;
    AppCompatSpinner mOrderSendDaySpinner, mOrderSendTimeSpinner;
    //Data
    List<ShippingRate> mShippingRates;
    List<State> mStates = new ArrayList<>();
    /**
     * One button per entry of mShippingRates, created in the same order, each tagged with its
     * rate's id.
     */
    List<RadioButton> mShippingRadioButtons = new ArrayList<>();
    /**
     * Parsed receive-time options; position i in mReceiveDays is the name of option i, so a day
     * spinner position indexes this list directly.
     */
    List<CheckoutTimeOptionModel> mReceiveTimeOptions = new ArrayList<>();
    List<String> mReceiveDays = new ArrayList<>();
    List<String> mReceiveTimes = new ArrayList<>();
    /**
     * Parsed send-time options; mSendDays carries a "choose one" entry in front, so send day
     * position i maps to option i - 1.
     */
    List<CheckoutTimeOptionModel> mSendTimeOptions = new ArrayList<>();
    List<String> mSendDays = new ArrayList<>();
    List<String> mSendTimes = new ArrayList<>();
    List<Country> mAllowedCountries = new ArrayList<>();
    /**
     * State has a visibility flag but no required flag; customerAddressIsValid always demands a
     * state.
     */
    boolean mStateIsVisible, mCityIsVisible;
    boolean mFirstNameIsVisible;
    boolean mLastNameIsVisible;
    boolean mPhoneIsVisible;
    boolean mEmailIsVisible;
    boolean mCompanyIsVisible;
    boolean mAddressIsVisible;
    boolean mAddress2IsVisible;
    boolean mPostCodeIsVisible;
    /**
     * Copied from the shipping address in setupAddressView and read later by the fillStates and
     * fillCities response callbacks.
     */
    String mSelectedCountry;
    String mSelectedState;
    String mSelectedCity;
    boolean mFirstNameIsRequired;
    boolean mLastNameIsRequired;
    boolean mPhoneIsRequired;
    boolean mEmailIsRequired;
    boolean mCompanyIsRequired;
    boolean mAddressIsRequired;
    boolean mAddress2IsRequired;
    boolean mCityIsRequired;
    boolean mPostCodeIsRequired;
    /**
     * Start as string resources and may be replaced by labels from the custom checkout fields;
     * setupAddressView shows each with a trailing colon.
     */
    String firstNameLabel, lastNameLabel, phoneLabel, companyLabel, emailLabel,
            stateLabel, cityLabel, postCodeLabel, addressLabel, address2Label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_shipping);

        mAllowedCountries = mShopOptionsV2.getAllowedCountries();
        mNextBtn = (Button) findViewById(R.id.nextBtn);

        // The adapters get the same list objects that the response handlers later clear and
        // refill, which is what lets those changes reach the spinners.
        mReceiveDaysAdapter = new StringArraySpinnerAdapter(mReceiveDays);
        mReceiveTimesAdapter = new StringArraySpinnerAdapter(mReceiveTimes);

        mSendDaysAdapter = new StringArraySpinnerAdapter(mSendDays);
        mSendTimesAdapter = new StringArraySpinnerAdapter(mSendTimes);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mOrderReceiveSettingContainer = findViewById(R.id.orderReceiveSettingContainer);
        mOrderSendSettingContainer = findViewById(R.id.orderSendSettingContainer);
        mOrderReceiveDaySpinner = findViewById(R.id.orderReceiveDaySpinner);
        mOrderReceiveTimeSpinner = findViewById(R.id.orderReceiveTimeSpinner);

        mOrderSendDaySpinner = findViewById(R.id.orderSendDaySpinner);
        mOrderSendTimeSpinner = findViewById(R.id.orderSendTimeSpinner);

        // The receive-time block is shown only when the receive plugin is present.
        mOrderReceiveSettingContainer.setVisibility(mAppContainer.isHasTimeToReceiveOrderPlugin() ? View.VISIBLE : View.GONE);
        // With the send plugin alone, send times don't depend on a receive slot, so the request
        // starts at once with an empty CheckoutTimeModel and false, meaning no day_of_week, from
        // or to parameters are sent.
        if (mAppContainer.isHasTimeToSendOrderPlugin() && !mAppContainer.isHasTimeToReceiveOrderPlugin()) {
            setupSendTime(new CheckoutTimeModel(), false);
        }
        // The send block starts hidden even if the request above was started; only a successful
        // setupSendTime response makes it visible, and that response arrives after this line has
        // run.
        mOrderSendSettingContainer.setVisibility(View.GONE);

        mOrderReceiveDaySpinner.setAdapter(mReceiveDaysAdapter);
        mOrderReceiveTimeSpinner.setAdapter(mReceiveTimesAdapter);

        mOrderSendDaySpinner.setAdapter(mSendDaysAdapter);
        mOrderSendTimeSpinner.setAdapter(mSendTimesAdapter);

        if (mAppContainer.isHasTimeToReceiveOrderPlugin()) {
            // Next stays disabled until the receive options arrive; on failure a snackbar
            // offers a retry of the request.
            mNextBtn.setEnabled(false);
            String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("checkout")
                    .appendPath("receive_time")
                    .build().toString();
            NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String tag) throws IOException, org.json.JSONException {
                    mNextBtn.setEnabled(true);
                    // The response is read as {"data": {time_label, day_label, hint, options}}; a
                    // missing key other than hint throws JSONException out of this callback.
                    JSONObject data = new JSONObject(response).getJSONObject("data");

                    String timeLabel = data.getString("time_label");
                    String dayLabel = data.getString("day_label");
                    // isNull is true both for a JSON null and for a missing key, so either one
                    // hides the hint view below.
                    String hint = data.isNull("hint") ? null : data.getString("hint");

                    ((TextView) findViewById(R.id.orderReceiveDayLabelTextView)).setText(dayLabel);
                    ((TextView) findViewById(R.id.orderReceiveTimeLabelTextView)).setText(timeLabel);

                    if (hint != null) {
                        findViewById(R.id.orderReceiveHintTextView).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.orderReceiveHintTextView)).setText(hint);
                    } else {
                        findViewById(R.id.orderReceiveHintTextView).setVisibility(View.GONE);
                    }

                    // Cleared before refilling so a repeated response does not append duplicate
                    // options.
                    mReceiveTimeOptions.clear();

                    JSONArray options = data.getJSONArray("options");
                    for (int i = 0; i < options.length(); i++) {
                        // getString(i) returns the option's JSON text, which Jackson then maps to
                        // CheckoutTimeOptionModel.
                        mReceiveTimeOptions.add(mObjectMapper.readValue(options.getString(i), CheckoutTimeOptionModel.class));
                    }

                    // Day names are rebuilt in option order so spinner positions keep lining up
                    // with mReceiveTimeOptions.
                    mReceiveDays.clear();
                    for (CheckoutTimeOptionModel m : mReceiveTimeOptions) {
                        mReceiveDays.add(m.getName());
                    }
                    mReceiveDaysAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    onFail();
                }

                @Override
                public void onOffline(String tag) {
                    onFail();
                }

                // Shows an indefinite snackbar whose retry action repeats this request.
                private void onFail() {
                    final NetworkListeners listener = this;
                    Snackbar.make(
                            findViewById(R.id.root),
                            R.string.connection_error,
                            Snackbar.LENGTH_INDEFINITE
                    ).setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetworkRequests.getRequest(CheckoutShippingActivity.this, url, true, listener, TAG);
                        }
                    }).show();
                }
            }, TAG);
        }

        mOrderReceiveDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The time list is empty only on the first day selection after options load; on
                // that call the send-time refresh is skipped here, and later day changes reload
                // send times from the first slot of the new day.
                boolean isFirstCall = mReceiveTimes.size() == 0;
                mReceiveTimes.clear();
                // Assumes the selected day has at least one time, since get(0) below is read
                // whenever the send plugin is present and this is not the first call.
                for (CheckoutTimeModel m : mReceiveTimeOptions.get(i).getTimes()) {
                    mReceiveTimes.add(m.getName());
                }
                mReceiveTimesAdapter.notifyDataSetChanged();
                if (!isFirstCall && mAppContainer.isHasTimeToSendOrderPlugin()) {
                    setupSendTime(mReceiveTimeOptions.get(i).getTimes().get(0), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mOrderReceiveTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "mOrderReceiveTimeSpinner: onItemSelected");

                // The chosen time index together with the current day position picks the
                // CheckoutTimeModel whose day_of_week, from and to become the send_time query.
                if (mAppContainer.isHasTimeToSendOrderPlugin()) {
                    setupSendTime(
                            mReceiveTimeOptions.get(mOrderReceiveDaySpinner.getSelectedItemPosition()).getTimes().get(i),
                            true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mOrderSendDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSendTimes.clear();
                // Position 0 is the "choose one" placeholder: Next stays disabled and the time
                // list holds only the placeholder. Any other position, for example 2, lists the
                // times of mSendTimeOptions.get(1) and enables Next.
                if (i == 0) {
                    mNextBtn.setEnabled(false);
                    mSendTimes.add(getString(R.string.choose_one));
                } else {
                    mNextBtn.setEnabled(true);
                    for (CheckoutTimeModel m : mSendTimeOptions.get(i - 1).getTimes()) {
                        mSendTimes.add(m.getName());
                    }
                }
                mSendTimesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Defaults when there are no custom fields: first and last name, phone, state, city,
        // postcode and address shown; company, email and address2 hidden. Required flags follow
        // the same split, and state has none.
        mShippingRates = new ArrayList<>();
        mFirstNameIsVisible = true;
        mLastNameIsVisible = true;
        mPhoneIsVisible = true;
        mCompanyIsVisible = false;
        mEmailIsVisible = false;
        mStateIsVisible = true;
        mCityIsVisible = true;
        mPostCodeIsVisible = true;
        mAddressIsVisible = true;
        mAddress2IsVisible = false;

        mFirstNameIsRequired = true;
        mLastNameIsRequired = true;
        mPhoneIsRequired = true;
        mCompanyIsRequired = false;
        mEmailIsRequired = false;
        mCityIsRequired = true;
        mPostCodeIsRequired = true;
        mAddressIsRequired = true;
        mAddress2IsRequired = false;

        firstNameLabel = getString(R.string.name);
        lastNameLabel = getString(R.string.prompt_last_name);
        phoneLabel = getString(R.string.prompt_cell_phone);
        companyLabel = getString(R.string.company_name);
        emailLabel = getString(R.string.prompt_email);
        stateLabel = getString(R.string.prompt_region);
        cityLabel = getString(R.string.prompt_city);
        postCodeLabel = getString(R.string.prompt_postal_code);
        addressLabel = getString(R.string.prompt_address);
        address2Label = getString(R.string.prompt_address_continue);

        // Custom fields apply only with the edit-checkout-fields plugin and a non-empty "billing"
        // list. Everything is then reset to hidden and optional, so a field the shop config does
        // not list stays hidden and is not checked.
        if (mAppContainer.isHasEditCheckoutFieldsPlugin() && mShopOptionsV2 != null &&
                mShopOptionsV2.getCustomCheckoutFields() != null &&
                mShopOptionsV2.getCustomCheckoutFields().containsKey("billing") &&
                mShopOptionsV2.getCustomCheckoutFields().get("billing").size() > 0) {
            //reset values
            mFirstNameIsVisible = false;
            mFirstNameIsRequired = false;

            mLastNameIsVisible = false;
            mLastNameIsRequired = false;

            mPhoneIsVisible = false;
            mPhoneIsRequired = false;

            mEmailIsVisible = false;
            mEmailIsRequired = false;

            mCompanyIsVisible = false;
            mCompanyIsRequired = false;

            mAddressIsVisible = false;
            mAddressIsRequired = false;

            mAddress2IsVisible = false;
            mAddress2IsRequired = false;

            mCityIsVisible = false;
            mCityIsRequired = false;

            mStateIsVisible = false;

            mPostCodeIsVisible = false;
            mPostCodeIsRequired = false;


            for (CheckoutField field : mShopOptionsV2.getCustomCheckoutFields().get("billing")) {
                // Any name not matched below is ignored; billing_state sets only the label and
                // visibility because state has no required flag here.
                switch (field.getName()) {
                    case "billing_first_name":
                        firstNameLabel = field.getLabel();
                        mFirstNameIsVisible = field.isVisible();
                        mFirstNameIsRequired = field.isRequired();
                        break;

                    case "billing_last_name":
                        lastNameLabel = field.getLabel();
                        mLastNameIsVisible = field.isVisible();
                        mLastNameIsRequired = field.isRequired();
                        break;

                    case "billing_email":
                        emailLabel = field.getLabel();
                        mEmailIsVisible = field.isVisible();
                        mEmailIsRequired = field.isRequired();
                        break;

                    case "billing_phone":
                        phoneLabel = field.getLabel();
                        mPhoneIsVisible = field.isVisible();
                        mPhoneIsRequired = field.isRequired();
                        break;

                    case "billing_company":
                        companyLabel = field.getLabel();
                        mCompanyIsVisible = field.isVisible();
                        mCompanyIsRequired = field.isRequired();
                        break;

                    case "billing_city":
                        cityLabel = field.getLabel();
                        mCityIsVisible = field.isVisible();
                        mCityIsRequired = field.isRequired();
                        break;

                    case "billing_state":
                        stateLabel = field.getLabel();
                        mStateIsVisible = field.isVisible();
                        break;

                    case "billing_address_1":
                        addressLabel = field.getLabel();
                        mAddressIsVisible = field.isVisible();
                        mAddressIsRequired = field.isRequired();
                        break;

                    case "billing_address_2":
                        address2Label = field.getLabel();
                        mAddress2IsVisible = field.isVisible();
                        mAddress2IsRequired = field.isRequired();
                        break;

                    case "billing_postcode":
                        postCodeLabel = field.getLabel();
                        mPostCodeIsVisible = field.isVisible();
                        mPostCodeIsRequired = field.isRequired();
                        break;
                }

            }
        }

        mChangeAddressBtn = findViewById(R.id.changeAddressBtn);
        // With the default language "fa" the button uses the bold typeface from mAppContainer; the
        // same check recurs for other views in this class.
        if (mDefaultLang.equals("fa")) {
            mChangeAddressBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mChangeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the non-forcing code, so backing out of the address screen keeps this
                // checkout open.
                openCustomerAddressActivity(CUSTOMER_ADDRESS_ACTIVITY_REQUEST_CODE);
            }
        });

        mNameContainer = findViewById(R.id.nameContainer);
        mFirstNameContainer = findViewById(R.id.firstNameContainer);
        mLastNameContainer = findViewById(R.id.lastNameContainer);
        mPhoneContainer = findViewById(R.id.phoneContainer);
        mEmailContainer = findViewById(R.id.emailContainer);
        mCompanyContainer = findViewById(R.id.companyContainer);
        mStateAndCityContainer = findViewById(R.id.stateAndCityContainer);
        mStateContainer = findViewById(R.id.stateContainer);
        mCityContainer = findViewById(R.id.cityContainer);
        mAddress1Container = findViewById(R.id.address1Container);
        mAddress11Container = findViewById(R.id.address11Container);
        mAddress2Container = findViewById(R.id.address2Container);
        mAddress22Container = findViewById(R.id.address22Container);

        mPostCodeContainer = findViewById(R.id.postCodeContainer);
        mFirstNameLabel = findViewById(R.id.firstNameLabel);
        mFirstNameValue = findViewById(R.id.firstNameValue);
        mLastNameLabel = findViewById(R.id.lastNameLabel);
        mLastNameValue = findViewById(R.id.lastNameValue);
        mPhoneLabel = findViewById(R.id.phoneLabel);
        mPhoneValue = findViewById(R.id.phoneValue);
        mEmailLabel = findViewById(R.id.emailLabel);
        mEmailValue = findViewById(R.id.emailValue);
        mCompanyLabel = findViewById(R.id.companyLabel);
        mCompanyValue = findViewById(R.id.companyValue);
        mStateLabel = findViewById(R.id.stateLabel);
        mStateValue = findViewById(R.id.stateValue);
        mCountryValue = findViewById(R.id.countryValue);
        mCityLabel = findViewById(R.id.cityLabel);
        mCityValue = findViewById(R.id.cityValue);
        mAddress1Label = findViewById(R.id.address1Label);
        mAddress1Value = findViewById(R.id.address1Value);
        mAddress2Label = findViewById(R.id.address2Label);
        mAddress2Value = findViewById(R.id.address2Value);
        mPostCodeLabel = findViewById(R.id.postCodeLabel);
        mPostCodeValue = findViewById(R.id.postCodeValue);

        mShippingMethodsProgressBar = findViewById(R.id.shippingMethodsProgressBar);
        // The progress bar shows and the rate group stays hidden until a getShippingMethods
        // response replaces them.
        mShippingMethodsProgressBar.setVisibility(View.VISIBLE);

        mShippingMethodsRadioGroup = findViewById(R.id.shippingMethodsRadioGroup);
        mShippingMethodsRadioGroup.setVisibility(View.GONE);

        if (mDefaultLang.equals("fa")) {
            mNextBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "SelectedShippingMethod: " + mShippingMethodsRadioGroup.getCheckedRadioButtonId());

                // Walks the buttons to find the checked one, then the rate whose id equals that
                // button's tag. With no rates or nothing checked (id -1) the result stays null and
                // null is stored in the cart.
                ShippingRate selectedShippingRate = null;
                for (RadioButton rb : mShippingRadioButtons) {
                    if (rb.getId() == mShippingMethodsRadioGroup.getCheckedRadioButtonId()) {
                        for (ShippingRate r : mShippingRates) {
                            if (r.getId().equals(rb.getTag())) {
                                selectedShippingRate = r;
                                break;
                            }
                        }
                        break;
                    }
                }

                if (selectedShippingRate != null) {
                    Log.d(TAG, "selectedShippingRate: " + selectedShippingRate);
                }

                // Stores "day - time" from the two spinners; for example day "Saturday" and time
                // "10-12" become "Saturday - 10-12".
                if (mAppContainer.isHasTimeToReceiveOrderPlugin()) {
                    mAppContainer.getShoppingCart().setSelectedOrderReceiveTime(mOrderReceiveDaySpinner.getSelectedItem() + " - " + mOrderReceiveTimeSpinner.getSelectedItem());
                }

                // The send values are joined the same way; Next is only enabled once a send day
                // other than the placeholder is chosen.
                if (mAppContainer.isHasTimeToSendOrderPlugin()) {
                    mAppContainer.getShoppingCart().setSelectedOrderSendTime(mOrderSendDaySpinner.getSelectedItem() + " - " + mOrderSendTimeSpinner.getSelectedItem());
                }

                mAppContainer.getShoppingCart().setSelectedShippingRate(selectedShippingRate);
                // The cart is synced after the rate and times are set so the payment screen opens
                // on the updated cart.
                mAppContainer.syncShoppingCartWithCache();
                startActivity(new Intent(mActivity, SelectPaymentMethodActivity.class));
            }
        });

        // Runs after the flags and labels above are final so the view reflects any custom fields.
        setupAddressView();

        // Logged-out users go no further here; onResume starts the login screen and the
        // LOGIN_REQUEST_CODE branch of onActivityResult continues the flow.
        if (mAppContainer.getUserSession().userIsLoggedIn()) {
            // An incomplete address forces the address screen first; rates are only requested for
            // an address that passes the check.
            if (!customerAddressIsValid()) {
                openCustomerAddressActivity(CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE);
            } else {
                getShippingMethods();
            }
        }
    }

    /**
     * Fetches send-time options for the cart and resets the send spinners from them. With
     * hasReceivePlugin true the chosen receive slot's day_of_week, from and to narrow the query;
     * with false only product_ids is sent. Next is disabled and the progress dialog shown for the
     * duration.
     */
    public void setupSendTime(CheckoutTimeModel checkoutTimeModel, boolean hasReceivePlugin) {
        mNextBtn.setEnabled(false);
        mProgressDialog.show();

        // Builds a comma list with a trailing comma: products 12 and 15 give "12,15,", and an
        // empty cart gives "".
        String productIds = "";
        for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
            productIds = productIds + lineItem.getProductId() + ",";
        }

        String url;
        if (hasReceivePlugin) {
            url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("checkout")
                    .appendPath("send_time")
                    .appendQueryParameter("day_of_week", String.valueOf(checkoutTimeModel.getDayOfWeek()))
                    .appendQueryParameter("from", String.valueOf(checkoutTimeModel.getFrom()))
                    .appendQueryParameter("to", String.valueOf(checkoutTimeModel.getTo()))
                    .appendQueryParameter("product_ids", productIds)
                    .build().toString();
        } else {
            url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("checkout")
                    .appendPath("send_time")
                    .appendQueryParameter("product_ids", productIds)
                    .build().toString();

        }


        NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, org.json.JSONException {

                // The send block becomes visible only after a successful response.
                mOrderSendSettingContainer.setVisibility(View.VISIBLE);
                // Next stays disabled even on success; choosing a real send day in the send day
                // spinner is what enables it.
                mNextBtn.setEnabled(false);
                mProgressDialog.dismiss();
                JSONObject data = new JSONObject(response).getJSONObject("data");

                String timeLabel = data.getString("time_label");
                String dayLabel = data.getString("day_label");
                String hint = data.isNull("hint") ? null : data.getString("hint");

                ((TextView) findViewById(R.id.orderSendDayLabelTextView)).setText(dayLabel);
                ((TextView) findViewById(R.id.orderSendTimeLabelTextView)).setText(timeLabel);

                if (hint != null) {
                    findViewById(R.id.orderSendHintTextView).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.orderSendHintTextView)).setText(hint);
                } else {
                    findViewById(R.id.orderSendHintTextView).setVisibility(View.GONE);
                }

                // Cleared first so repeated calls, one per receive-time change, don't pile up
                // options.
                mSendTimeOptions.clear();
                JSONArray options = data.getJSONArray("options");
                for (int i = 0; i < options.length(); i++) {
                    mSendTimeOptions.add(mObjectMapper.readValue(options.getString(i), CheckoutTimeOptionModel.class));
                }

                mSendDays.clear();
                // The placeholder goes first, which is why the send day listener subtracts one
                // from the position.
                mSendDays.add(getString(R.string.choose_one));
                for (CheckoutTimeOptionModel m : mSendTimeOptions) {
                    mSendDays.add(m.getName());
                }
                mSendDaysAdapter.notifyDataSetChanged();

                // Pre-fills the times with the placeholder plus the first option's times, when
                // any option exists; the send day listener replaces this list as soon as
                // a day is selected.
                mSendTimes.clear();
                mSendTimes.add(getString(R.string.choose_one));
                if (!mSendTimeOptions.isEmpty()) {
                    for (CheckoutTimeModel m : mSendTimeOptions.get(0).getTimes()) {
                        mSendTimes.add(m.getName());
                    }
                }
                mSendTimesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error, String tag) {
                onFail();
            }

            @Override
            public void onOffline(String tag) {
                onFail();
            }

            // Hides the progress dialog and shows an indefinite snackbar whose retry action
            // requests the send times again.
            private void onFail() {
                mProgressDialog.dismiss();
                Snackbar.make(
                        findViewById(R.id.root),
                        R.string.connection_error,
                        Snackbar.LENGTH_INDEFINITE
                ).setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setupSendTime(checkoutTimeModel, hasReceivePlugin);
                    }
                }).show();
            }
        }, TAG);
    }

    /**
     * Runs after onCreate and on every return to this screen; while no user is logged in it starts
     * the login screen again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mAppContainer.getUserSession().userIsLoggedIn()) {
            Intent intent = new Intent(CheckoutShippingActivity.this, LoginRegisterActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen like the back button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the fields marked required against the saved addresses and returns false at the first
     * gap. Names, company, state, city and address lines come from the shipping address, phone and
     * email from the billing address. A null shipping address fails at once, and the state is
     * required whatever the flags say.
     */
    private boolean customerAddressIsValid() {
        CustomerAddress billingAddress = mAppContainer.getCustomer().getBillingAddress();
        CustomerAddress shippingAddress = mAppContainer.getCustomer().getShippingAddress();

        if (shippingAddress == null) {
            return false;
        }

        if (mFirstNameIsRequired && (shippingAddress.getFirstName() == null || shippingAddress.getFirstName().isEmpty())) {
            return false;
        }

        if (mLastNameIsRequired && (shippingAddress.getLastName() == null || shippingAddress.getLastName().isEmpty())) {
            return false;
        }

        // A null billing address fails this check only when phone is required.
        if (mPhoneIsRequired && (billingAddress == null || billingAddress.getPhone() == null || billingAddress.getPhone().isEmpty())) {
            return false;
        }

        if (mEmailIsRequired && (billingAddress == null || billingAddress.getEmail() == null || billingAddress.getEmail().isEmpty())) {
            return false;
        }

        if (mCompanyIsRequired && (shippingAddress.getCompany() == null || shippingAddress.getCompany().isEmpty())) {
            return false;
        }

        if (shippingAddress.getState() == null || shippingAddress.getState().isEmpty()) {
            return false;
        }

        if (mCityIsRequired && (shippingAddress.getCity() == null || shippingAddress.getCity().isEmpty())) {
            return false;
        }

        if (mAddressIsRequired && (shippingAddress.getAddress1() == null || shippingAddress.getAddress1().isEmpty())) {
            return false;
        }

        if (mAddress2IsRequired && (shippingAddress.getAddress2() == null || shippingAddress.getAddress2().isEmpty())) {
            return false;
        }

        if (mPostCodeIsRequired && (shippingAddress.getPostcode() == null || shippingAddress.getPostcode().isEmpty())) {
            return false;
        }

        return true;
    }

    /**
     * The request code decides how onActivityResult treats a cancelled address screen.
     */
    private void openCustomerAddressActivity(int requestCode) {
        Intent intent = new Intent(CheckoutShippingActivity.this, CustomerAddressActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posts the cart session, built from the customer id and shipping address, to
     * get_shipping_methods with the current locale, then either shows the returned rates or skips
     * straight to payment. The UI is reset to its loading state first so a retry looks like the
     * first call.
     */
    private void getShippingMethods() {
        mShippingMethodsProgressBar.setVisibility(View.VISIBLE);
        mShippingMethodsRadioGroup.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);

        JSONObject requestJson = mAppContainer.getShoppingCart().getCartSessionJSON(
                mAppContainer.getCustomer().getId(),
                mAppContainer.getCustomer().getShippingAddress(),
                null,
                null
        );
        Log.d(TAG, "requestJson: " + requestJson);

        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("checkout")
                .appendPath("get_shipping_methods")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();

        NetworkRequests.postRequest(mActivity, url, requestJson, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, org.json.JSONException {
                try {
                    // Cleared before parsing so a retry or address change never keeps old rates.
                    mShippingRates.clear();

                    // Keeps only the text from the first '{' to the last '}', dropping anything
                    // around the JSON object; for example "xx{...}yy" becomes "{...}". Without a
                    // '{' the substring throws StringIndexOutOfBoundsException, which lands in
                    // onFail below.
                    JSONObject responseJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject data = responseJSON.getJSONObject("data");

                    boolean needsShipping = data.getBoolean("needs_shipping");
                    boolean showShipping = data.getBoolean("show_shipping");

                    // Each rate's JSON text is mapped to ShippingRate by Jackson.
                    for (int i = 0; i < data.getJSONArray("rates").length(); i++) {
                        mShippingRates.add(mObjectMapper.readValue(data.getJSONArray("rates").getString(i), ShippingRate.class));
                    }
                    Log.d(TAG, "mShippingRates: " + mShippingRates);

                    // Rates are offered only when the server says shipping is both needed and
                    // shown; otherwise the cart's rate is set to null and the payment screen opens
                    // directly.
                    if (needsShipping && showShipping) {

                        if (mShippingRates.size() > 0) {
                            mShippingRadioButtons.clear();
                            // Old buttons are removed so a second load after an address change
                            // does not show rates twice.
                            mShippingMethodsRadioGroup.removeAllViews();

                            for (ShippingRate rate : mShippingRates) {
                                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
                                if (mDefaultLang.equals("fa")) {
                                    rb.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                }
                                rb.setTextColor(getResources().getColor(R.color.gray));
                                // A positive cost adds the formatted price in parentheses after
                                // the label; free rates show the label alone.
                                if (rate.getCost() > 0) {
                                    rb.setText(rate.getLabel() + " (" + rate.getFormattedPrice(mAppContainer.getCurrencyString()) + ")");
                                } else {
                                    rb.setText(rate.getLabel());
                                }
                                // The tag carries the rate id so the Next click can map the
                                // checked button back to its ShippingRate.
                                rb.setTag(rate.getId());
                                mShippingMethodsRadioGroup.addView(rb);
                                mShippingRadioButtons.add(rb);
                            }
                            // The first rate is pre-checked so Next always finds a selection when
                            // rates exist.
                            mShippingRadioButtons.get(0).setChecked(true);
                            mShippingMethodsProgressBar.setVisibility(View.GONE);
                            mNextBtn.setEnabled(true);
                            mShippingMethodsRadioGroup.setVisibility(View.VISIBLE);
                        } else {
                            mShippingMethodsProgressBar.setVisibility(View.GONE);
                            mNextBtn.setEnabled(true);
                        }

                        // With the send plugin Next is disabled again until a send day is picked,
                        // overriding the enabling above.
                        if (mAppContainer.isHasTimeToSendOrderPlugin()) {
                            mNextBtn.setEnabled(false);
                        }
                    } else {
                        mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                        startActivity(new Intent(mActivity, SelectPaymentMethodActivity.class));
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

            // Shows an indefinite snackbar whose retry action runs getShippingMethods again; the
            // progress bar stays visible meanwhile.
            private void onFail() {
                Snackbar snackBar = Snackbar.make(
                        findViewById(R.id.root),
                        R.string.connection_error,
                        Snackbar.LENGTH_INDEFINITE
                ).setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getShippingMethods();
                    }
                });
                View sbView = snackBar.getView();
                TextView snackTextView = sbView.findViewById(R.id.snackbar_text);
                // Text and action colours and, for "fa", the typeface are set on the snackbar's
                // own text views.
                snackTextView.setTextColor(getResources().getColor(R.color.text_white));
                TextView snackActionTextView = sbView.findViewById(R.id.snackbar_action);
                snackActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    snackTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    snackActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                snackBar.show();
            }
        }, TAG);
    }

    /**
     * Applies the visibility flags and labels to the address block, then fills in the saved
     * values. A group container such as name or state-and-city is hidden only when both of its
     * children are hidden.
     */
    private void setupAddressView() {

        if (mFirstNameIsVisible) {
            mFirstNameContainer.setVisibility(View.VISIBLE);
        } else {
            mFirstNameContainer.setVisibility(View.GONE);
        }

        if (mLastNameIsVisible) {
            mLastNameContainer.setVisibility(View.VISIBLE);
        } else {
            mLastNameContainer.setVisibility(View.GONE);
        }

        if (!mFirstNameIsVisible && !mLastNameIsVisible) {
            mNameContainer.setVisibility(View.GONE);
        } else {
            mNameContainer.setVisibility(View.VISIBLE);
        }

        if (mPhoneIsVisible) {
            mPhoneContainer.setVisibility(View.VISIBLE);
        } else {
            mPhoneContainer.setVisibility(View.GONE);
        }

        if (mEmailIsVisible) {
            mEmailContainer.setVisibility(View.VISIBLE);
        } else {
            mEmailContainer.setVisibility(View.GONE);
        }

        if (mCompanyIsVisible) {
            mCompanyContainer.setVisibility(View.VISIBLE);
        } else {
            mCompanyContainer.setVisibility(View.GONE);
        }

        // The address line toggles its value view and mAddress11Container together.
        if (mAddressIsVisible) {
            mAddress1Value.setVisibility(View.VISIBLE);
            mAddress11Container.setVisibility(View.VISIBLE);
        } else {
            mAddress1Value.setVisibility(View.GONE);
            mAddress11Container.setVisibility(View.GONE);
        }

        if (mAddress2IsVisible) {
            mAddress2Container.setVisibility(View.VISIBLE);
            mAddress22Container.setVisibility(View.VISIBLE);
        } else {
            mAddress2Container.setVisibility(View.GONE);
            mAddress22Container.setVisibility(View.GONE);
        }

        if (mCityIsVisible) {
            mCityContainer.setVisibility(View.VISIBLE);
        } else {
            mCityContainer.setVisibility(View.GONE);
        }

        if (mStateIsVisible) {
            mStateContainer.setVisibility(View.VISIBLE);
        } else {
            mStateContainer.setVisibility(View.GONE);
        }

        if (!mStateIsVisible && !mCityIsVisible) {
            mStateAndCityContainer.setVisibility(View.GONE);
        } else {
            mStateAndCityContainer.setVisibility(View.VISIBLE);
        }

        if (mPostCodeIsVisible) {
            mPostCodeContainer.setVisibility(View.VISIBLE);
        } else {
            mPostCodeContainer.setVisibility(View.GONE);
        }

        // Labels get a trailing colon; for example "City" shows as "City:".
        mFirstNameLabel.setText(firstNameLabel + ":");
        mLastNameLabel.setText(lastNameLabel + ":");
        mPhoneLabel.setText(phoneLabel + ":");
        mEmailLabel.setText(emailLabel + ":");
        mCompanyLabel.setText(companyLabel + ":");
        mAddress1Label.setText(addressLabel + ":");
        mAddress2Label.setText(address2Label + ":");
        mCityLabel.setText(cityLabel + ":");
        mPostCodeLabel.setText(postCodeLabel + ":");
        mStateLabel.setText(stateLabel + ":");

        if (mAppContainer.getCustomer() != null) {
            CustomerAddress billingAddress = mAppContainer.getCustomer().getBillingAddress();
            CustomerAddress shippingAddress = mAppContainer.getCustomer().getShippingAddress();

            // Phone and email come from the billing address; every other shown value comes from
            // the shipping address.
            if (billingAddress != null) {

                mPhoneValue.setText(billingAddress.getPhone());
                mEmailValue.setText(billingAddress.getEmail());

            } else {
                mPhoneValue.setText(null);
                mEmailValue.setText(null);
            }

            if (shippingAddress != null) {
                mFirstNameValue.setText(shippingAddress.getFirstName());
                mLastNameValue.setText(shippingAddress.getLastName());
                mCompanyValue.setText(shippingAddress.getCompany());
                // Country and state text start empty; fillStates later writes the state's display
                // name once it resolves the state id.
                mCountryValue.setText(null);
                mStateValue.setText(null);
                // The raw city value shows first; fillCities swaps in a display name only if it
                // finds a matching city id.
                mCityValue.setText(shippingAddress.getCity());
                mAddress1Value.setText(shippingAddress.getAddress1());
                mAddress2Value.setText(shippingAddress.getAddress2());
                mPostCodeValue.setText(shippingAddress.getPostcode());

                // Stored for the fillStates and fillCities callbacks, which run after this method
                // returns.
                mSelectedCountry = shippingAddress.getCountry();
                mSelectedState = shippingAddress.getState();
                mSelectedCity = shippingAddress.getCity();
                // The state and city lookup starts only when a shipping address exists.
                fillStates();
            } else {
                mFirstNameValue.setText(null);
                mLastNameValue.setText(null);
                mCompanyValue.setText(null);
                mStateValue.setText(null);
                mCityValue.setText(null);
                mAddress1Value.setText(null);
                mAddress2Value.setText(null);
                mPostCodeValue.setText(null);
            }
        } else {
            mPhoneValue.setText(null);
            mEmailValue.setText(null);
            mFirstNameValue.setText(null);
            mLastNameValue.setText(null);
            mCompanyValue.setText(null);
            mStateValue.setText(null);
            mCityValue.setText(null);
            mAddress1Value.setText(null);
            mAddress2Value.setText(null);
            mPostCodeValue.setText(null);
        }
    }

    /**
     * Both address codes refresh the view and reload rates on RESULT_OK; only the forcing code
     * finishes this screen on cancel. A successful login re-runs the same address check onCreate
     * does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setupAddressView();
                    getShippingMethods();
                } else {
                    finish();
                }
                break;

            case CUSTOMER_ADDRESS_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setupAddressView();
                    getShippingMethods();
                }
                break;

            case LOGIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setupAddressView();
                    if (!customerAddressIsValid()) {
                        openCustomerAddressActivity(CUSTOMER_ADDRESS_ACTIVITY_FORCE_REQUEST_CODE);
                    } else {
                        getShippingMethods();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Requests countries/{COUNTRY}/states with the country code upper-cased, then resolves
     * mSelectedState to a display name. It uses the application context, and onError, onOffline
     * and a parse IOException all leave the state text empty.
     */
    private void fillStates() {
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries")
                .appendPath(mSelectedCountry.toUpperCase())
                .appendPath("states")
                .build().toString();

        NetworkRequests.getRequest(getApplicationContext(), url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, org.json.JSONException {
                JSONObject responseJson = new JSONObject(response);
                Object data = responseJson.get("data");
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    // Replaces mStates with a fixed-size list backed by the parsed array.
                    mStates = Arrays.asList(objectMapper.readValue(data.toString(), State[].class));

                    // With states listed, the one whose id equals mSelectedState supplies the
                    // shown name and starts the city lookup; if none matches, the state text stays
                    // empty and no city request is made.
                    if (!mStates.isEmpty()) {
                        for (int i = 0; i < mStates.size(); i++) {
                            State state = mStates.get(i);
                            if (state.getId().equals(mSelectedState)) {
                                mStateValue.setText(state.getName());
                                fillCities(mSelectedState);
                                break;
                            }
                        }
                    } else {
                        // With no states for the country, the raw state value is shown and cities
                        // are still requested with it.
                        mStateValue.setText(mSelectedState);
                        fillCities(mSelectedState);
                    }
                } catch (IOException e) {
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
     * Requests countries/{COUNTRY}/states/{STATE}/cities with both codes upper-cased; country "ab"
     * and state "cd" give countries/AB/states/CD/cities.
     */
    private void fillCities(String stateId) {
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries")
                .appendPath(mSelectedCountry.toUpperCase())
                .appendPath("states")
                .appendPath(stateId.toUpperCase())
                .appendPath("cities")
                .build().toString();

        NetworkRequests.getRequest(getApplicationContext(), url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, org.json.JSONException {
                JSONObject responseJson = new JSONObject(response);
                Object data = responseJson.get("data");
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    List<City> cities = Arrays.asList(objectMapper.readValue(data.toString(), City[].class));

                    // A city whose id equals mSelectedCity replaces the shown text with its name;
                    // with no match, or with an empty list, the raw city set by setupAddressView
                    // stays.
                    if (!cities.isEmpty()) {
                        for (int i = 0; i < cities.size(); i++) {
                            City city = cities.get(i);
                            if (city.getId().equals(mSelectedCity)) {
                                mCityValue.setText(city.getName());
                                break;
                            }
                        }
                    } else {
                        mCityValue.setText(mSelectedCity);
                    }
                } catch (IOException e) {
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
     * Shows a list of strings in a spinner. The list is the caller's own object, so the activity
     * edits it in place and calls notifyDataSetChanged; getItem returns a String, which the Next
     * click casts.
     */
    private class StringArraySpinnerAdapter extends BaseAdapter {

        private List<String> mItems;

        StringArraySpinnerAdapter(List<String> items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids since the strings carry no id of their own.
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The inflater is looked up from mActivity on every call.
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = convertView;
            // the tag tells drop-down rows apart from the collapsed view
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                rowView = inflater.inflate(R.layout.attribute_options_spinner_item, parent, false);
                rowView.setTag("DROPDOWN");
            }

            ((TextView) rowView.findViewById(android.R.id.text1)).setText(getTitle(position));
            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = convertView;
            // The collapsed view uses a different layout and the "NON_DROPDOWN" tag, so a
            // drop-down row is never reused here.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                rowView = inflater.inflate(R.layout.attribute_options_spinner, parent, false);
                rowView.setTag("NON_DROPDOWN");
            }
            ((TextView) rowView.findViewById(android.R.id.text1)).setText(getTitle(position));

            return rowView;

        }

        /**
         * Gives the same string as getItem, used as the text of both row kinds.
         */
        private String getTitle(int position) {
            return mItems.get(position);
        }
    }
}
