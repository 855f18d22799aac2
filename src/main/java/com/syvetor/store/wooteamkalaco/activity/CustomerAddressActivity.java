/*
 * Collects and saves the customer's shipping address, which is also used as the billing address,
 * before checkout continues. onCreate binds the form fields and sets each field's visibility,
 * required flag and label from defaults. Shop checkout-field settings can override those, and the
 * form is then prefilled from the stored customer. Choosing a country, state and city is a chain
 * of network loads: the country spinner loads states, and the state spinner loads cities. Each
 * load re-selects the stored value once its list arrives. The Next button validates the fields,
 * writes the address into the customer, stores it in the session and posts it to the server, and
 * the activity finishes once the server responds.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.adapter.CitiesSpinnerAdapter;
import com.syvetor.store.wooteamkalaco.adapter.CountriesSpinnerAdapter;
import com.syvetor.store.wooteamkalaco.adapter.IranStatesSpinnerAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.CheckoutField;
import com.syvetor.store.wooteamkalaco.model.City;
import com.syvetor.store.wooteamkalaco.model.Country;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.CustomerAddress;
import com.syvetor.store.wooteamkalaco.model.State;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
import com.syvetor.store.wooteamkalaco.utils.TouchEffect;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the map preview can hold the GoogleMap instance in mMap once
 * the MapView finishes loading asynchronously.
 */
public class CustomerAddressActivity extends BaseActivity implements OnMapReadyCallback {

    public static final String TAG = "CustomerAddressActivity";
    /**
     * Request code for the login screen that onResume opens when no user is logged in;
     * onActivityResult closes this screen if that login does not return RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE = 1;
    /**
     * A single static TouchEffect instance that every instance of this activity attaches to its
     * Next button.
     */
    public static final TouchEffect TOUCH = new TouchEffect();
    boolean mStateIsVisible;
    /**
     * Request code for the location picker screen; onActivityResult matches it to read back the
     * chosen coordinates.
     */
    public static final int CHOOSE_LOCATION_RC = 99;
    UserSession mUserSession;
    View mCheckoutFormView;
    ProgressBar mCheckoutProgress;
    List<CartLineItem> mLineItems;
    EditText mFirstNameInput;
    EditText mLastNameInput;
    EditText mPhoneInput;
    EditText mEmailInput;
    EditText mCompanyInput;
    EditText mCityInput;
    EditText mPostCodeInput;
    EditText mAddressInput;
    EditText mAddress2Input;

    TextInputLayout mFirstNameInputLayout;
    TextInputLayout mLastNameInputLayout;
    TextInputLayout mPhoneInputLayout;
    TextInputLayout mEmailInputLayout;
    TextInputLayout mCompanyInputLayout;
    TextInputLayout mCityInputLayout;
    TextInputLayout mPostCodeInputLayout;
    TextInputLayout mAddressInputLayout;
    TextInputLayout mAddress2InputLayout;
    TextInputLayout mStateInputLayout;

    Spinner mCountrySpinner;
    Spinner mStateSpinner;
    Spinner mCitiesSpinner;
    CountriesSpinnerAdapter mCountriesSpinnerAdapter;
    IranStatesSpinnerAdapter mIranStatesSpinnerAdapter;
    CitiesSpinnerAdapter mCitiesAdapter;
    /**
     * Each form field has three settings: visible, required and label. onCreate sets the defaults,
     * the shop checkout-field settings may replace them, and validation only checks a field that
     * is both visible and required.
     */
    boolean mFirstNameIsVisible;
    boolean mFirstNameIsRequired;
    String mFirstNameLabel;
    boolean mLastNameIsVisible;
    boolean mLastNameIsRequired;
    String mLastNameLabel;
    boolean mPhoneIsVisible;
    boolean mPhoneIsRequired;
    String mPhoneLabel;
    boolean mCompanyIsVisible;
    boolean mCompanyIsRequired;
    String mCompanyLabel;
    boolean mEmailIsVisible;
    boolean mEmailIsRequired;
    String mEmailLabel;
    boolean mCountryIsVisible;
    String mCountryLabel;
    /**
     * Country id that the states and cities requests are built from. It starts from the stored
     * shipping address and is replaced whenever the country spinner selects an item.
     */
    String mSelectedCountry;
    boolean mCityIsVisible;
    boolean mCityIsRequired;
    String mCityLabel;
    /**
     * City id or name to re-select after the cities list arrives. setCustomerCity also puts it
     * into the free-text city box when the list is empty.
     */
    String mSelectedCity;
    boolean mPostCodeIsVisible;
    boolean mPostCodeIsRequired;
    String mPostCodeLabel;
    boolean mAddressIsVisible;
    boolean mAddressIsRequired;
    String mAddressLabel;
    boolean mAddress2IsVisible;
    boolean mAddress2IsRequired;
    String mAddress2Label;
    /**
     * States for the selected country. An empty list means the country has no state list, so the
     * state is typed as free text instead of picked from the spinner.
     */
    List<State> mStates = new ArrayList<>();
    /**
     * Countries offered in the spinner. When it holds more than one entry, the spinner choice is
     * used; otherwise its first entry becomes the address country.
     */
    List<Country> mAllowedCountries = new ArrayList<>();
    String mSelectedState;
    /**
     * Cities for the selected state. As with mStates, an empty list switches the form to the
     * free-text city input.
     */
    List<City> mCities = new ArrayList<>();
    Customer mCustomer;
    AppCompatButton mChooseLocationBtn;
    MapView mMapView;
    String mStateLabel;
    public Toolbar mToolbar;
    View mBtnNext;
    GoogleMap mMap;
    /**
     * Map marker for the chosen location. It is created once and then moved, and its position
     * supplies the lat/lng saved with the address.
     */
    Marker mCurrLocationMarker;
    LatLng mCustomerLatLang;


    /**
     * Fallback used when no shop options are loaded, giving the country list exactly one entry,
     * whose id is "IR".
     */
    private Country getDefaultCountry() {
        Country country = new Country();
        country.setId("IR");
        return country;
    }

    /**
     * Builds the form, applies checkout-field settings, prefills from the stored customer and
     * prepares the map. The order matters. Spinner adapters must exist before fillCountries and
     * setCustomerCountry use them. The selected ids must be set before setCustomerCountry, because
     * its asynchronous callbacks read them later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        // Session used to save the customer JSON on submit and to check login in onResume.
        mUserSession = mAppContainer.getUserSession();
        mFirstNameInput = findViewById(R.id.firstNameInput);
        mFirstNameInputLayout = findViewById(R.id.firstNameInputLayout);
        mFirstNameIsVisible = true;
        mFirstNameIsRequired = true;
        mFirstNameLabel = getString(R.string.name);

        mLastNameInput = findViewById(R.id.lastNameInput);
        mLastNameInputLayout = findViewById(R.id.lastNameInputLayout);
        mLastNameIsVisible = true;
        mLastNameIsRequired = true;
        mLastNameLabel = getString(R.string.last_name);

        mPhoneInput = findViewById(R.id.phoneInput);
        mPhoneInputLayout = findViewById(R.id.phoneInputLayout);
        mPhoneIsVisible = true;
        mPhoneIsRequired = true;
        mPhoneLabel = getString(R.string.cell_phone);

        mCompanyInput = findViewById(R.id.companyInput);
        mCompanyInputLayout = findViewById(R.id.companyInputLayout);
        mCompanyIsVisible = false;
        mCompanyIsRequired = false;
        mCompanyLabel = getString(R.string.company_name);

        mEmailInput = findViewById(R.id.emailInput);
        mEmailInputLayout = findViewById(R.id.emailInputLayout);
        mEmailIsVisible = false;
        mEmailIsRequired = false;
        mEmailLabel = getString(R.string.email);

        mCountrySpinner = findViewById(R.id.country_spinner);
        mCountryIsVisible = true;
        mCountryLabel = getString(R.string.country);

        mStateSpinner = findViewById(R.id.state_spinner);
        mStateInputLayout = findViewById(R.id.stateInputLayout);
        mStateIsVisible = true;
        mStateLabel = getString(R.string.region_state);

        mCitiesSpinner = findViewById(R.id.citiesSpinner);

        mCityInput = findViewById(R.id.cityInput);
        mCityInputLayout = findViewById(R.id.cityInputLayout);
        mCityIsVisible = true;
        mCityIsRequired = true;
        mCityLabel = getString(R.string.city);

        mPostCodeInput = findViewById(R.id.postCodeInput);
        mPostCodeInputLayout = findViewById(R.id.postCodeInputLayout);
        mPostCodeIsVisible = true;
        mPostCodeIsRequired = true;
        mPostCodeLabel = getString(R.string.postal_code);

        mAddressInput = findViewById(R.id.addressInput);
        mAddressInputLayout = findViewById(R.id.addressInputLayout);
        mAddressIsVisible = true;
        mAddressIsRequired = true;
        mAddressLabel = getString(R.string.address);

        mAddress2Input = findViewById(R.id.address2Input);
        mAddress2InputLayout = findViewById(R.id.address2InputLayout);
        mAddress2IsVisible = false;
        mAddress2IsRequired = false;
        mAddress2Label = getString(R.string.address_continue);

        // Adapters start empty and get their data later through setNewDataSource; the listeners
        // attached here drive the country, state and city chain.
        initialCountriesSpinner();
        initialStatesSpinner();
        initialCitiesSpinner();

        // Fills the country spinner now, so setCustomerCountry below can search its keys.
        fillCountries();

        // Only when the edit-checkout-fields plugin is active and the shop sends a non-empty
        // "billing" list is the default configuration replaced.
        if(mShopOptionsV2 != null) {
            if (mAppContainer.isHasEditCheckoutFieldsPlugin()) {
                if (mShopOptionsV2.getCustomCheckoutFields() != null) {
                    if (   mShopOptionsV2.getCustomCheckoutFields().containsKey("billing")
                            && mShopOptionsV2.getCustomCheckoutFields().get("billing").size() > 0) {
                        // Every field is first hidden and made optional, so any field missing from
                        // the shop's billing list stays hidden; only the names matched below are
                        // turned back on.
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
                        // Each shop field is matched by name and copies its label, visibility and
                        // required flag onto the matching form field. Names not listed in the
                        // switch are ignored.
                        for (CheckoutField customer : mShopOptionsV2.getCustomCheckoutFields().get("billing")) {
                            switch (customer.getName()) {
                                case "billing_first_name":
                                    mFirstNameLabel = customer.getLabel();
                                    mFirstNameIsVisible = customer.isVisible();
                                    mFirstNameIsRequired = customer.isRequired();
                                    break;
                                case "billing_last_name":
                                    mLastNameLabel = customer.getLabel();
                                    mLastNameIsVisible = customer.isVisible();
                                    mLastNameIsRequired = customer.isRequired();
                                    break;
                                case "billing_phone":
                                    mPhoneLabel = customer.getLabel();
                                    mPhoneIsVisible = customer.isVisible();
                                    mPhoneIsRequired = customer.isRequired();
                                    break;
                                case "billing_email":
                                    mEmailLabel = customer.getLabel();
                                    mEmailIsVisible = customer.isVisible();
                                    mEmailIsRequired = customer.isRequired();
                                    break;
                                case "billing_company":
                                    mCompanyLabel = customer.getLabel();
                                    mCompanyIsVisible = customer.isVisible();
                                    mCompanyIsRequired = customer.isRequired();
                                    break;
                                case "billing_address_1":
                                    mAddressLabel = customer.getLabel();
                                    mAddressIsVisible = customer.isVisible();
                                    mAddressIsRequired = customer.isRequired();
                                    break;
                                case "billing_address_2":
                                    mAddress2Label = customer.getLabel();
                                    mAddress2IsVisible = customer.isVisible();
                                    mAddress2IsRequired = customer.isRequired();
                                    break;
                                case "billing_city":
                                    mCityLabel = customer.getLabel();
                                    mCityIsVisible = customer.isVisible();
                                    mCityIsRequired = customer.isRequired();
                                    break;
                                // The state has no required flag, so it is never validated on
                                // submit.
                                case "billing_state":
                                    mStateLabel = customer.getLabel();
                                    mStateIsVisible = customer.isVisible();
                                    break;
                                case "billing_postcode":
                                    mPostCodeLabel = customer.getLabel();
                                    mPostCodeIsVisible = customer.isVisible();
                                    mPostCodeIsRequired = customer.isRequired();
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Hiding uses GONE so the field takes no space. Fields are only hidden here, never shown,
        // because all layouts start visible in the layout file.
        if(!mFirstNameIsVisible) {
            mFirstNameInputLayout.setVisibility(View.GONE);
        }

        if(!mLastNameIsVisible) {
            mLastNameInputLayout.setVisibility(View.GONE);
        }

        if(!mPhoneIsVisible) {
            mPhoneInputLayout.setVisibility(View.GONE);
        }

        if(!mEmailIsVisible) {
            mEmailInputLayout.setVisibility(View.GONE);
        }
        if(!mCompanyIsVisible) {
            mCompanyInputLayout.setVisibility(View.GONE);
        }
        if(!mAddressIsVisible) {
            mAddressInputLayout.setVisibility(View.GONE);
        }
        if(!mAddress2IsVisible) {
            mAddress2InputLayout.setVisibility(View.GONE);
        }
        if(!mCountryIsVisible) {
            findViewById(R.id.countryContainer).setVisibility(View.GONE);
        }
        // The city can be shown either as a text input or as a spinner, so hiding it must hide
        // both containers.
        if(!mCityIsVisible) {
            mCityInputLayout.setVisibility(View.GONE);
            findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
        }
        if(!mPostCodeIsVisible) {
            mPostCodeInputLayout.setVisibility(View.GONE);
        }

        // Hints are applied after the override so shop-supplied labels replace the default
        // strings; the state and city spinner labels are plain TextViews and use setText.
        mFirstNameInputLayout.setHint(mFirstNameLabel);
        mLastNameInputLayout.setHint(mLastNameLabel);
        mPhoneInputLayout.setHint(mPhoneLabel);
        mEmailInputLayout.setHint(mEmailLabel);
        mCompanyInputLayout.setHint(mCompanyLabel);
        mAddressInputLayout.setHint(mAddressLabel);
        mAddress2InputLayout.setHint(mAddress2Label);
        ((TextView)findViewById(R.id.citiesSpinnerLabel)).setText(mCityLabel);
        mCityInputLayout.setHint(mCityLabel);
        mPostCodeInputLayout.setHint(mPostCodeLabel);
        ((TextView)findViewById(R.id.stateLabel)).setText(mStateLabel);

        mBtnNext=findViewById(R.id.btn_next);

        mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // For the "fa" language, every input and its layout switch to the regular typeface from
        // the app container.
        if(mDefaultLang.equals("fa")) {
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPhoneInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCompanyInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCityInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPostCodeInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddressInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddress2InputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPhoneInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCompanyInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mCityInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mPostCodeInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddressInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mAddress2Input.setTypeface(mAppContainer.getIranSansRegularTypeFace());

        }

        // The shared touch listener only adds touch feedback; the click handling is set separately
        // below.
        mBtnNext.setOnTouchListener(TOUCH);

        mCheckoutProgress= findViewById(R.id.checkout_progress);
        if(mCheckoutProgress !=null){
            ProgressBarHelper.applyMainColorToProgressBar(this,mCheckoutProgress);
        }
        mCheckoutFormView= findViewById(R.id.checkout_form);

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonNextClick(v);
            }
        });

        // The customer comes from the app container and must already exist: its addresses prefill
        // the form, and the submit code writes back into this same object.
        mCustomer= mAppContainer.getCustomer();

        // Only the shipping address prefills name, company, address, post code and location. Phone
        // and email come from the billing address below.
        CustomerAddress shippingAddress = mCustomer.getShippingAddress();

        if(shippingAddress !=null){
            // An empty or missing shipping name falls back to the customer's account name. For
            // example, a shipping first name of "" shows the customer's first name instead.
            mFirstNameInput.setText(shippingAddress.getFirstName()!=null
                    && !shippingAddress.getFirstName().isEmpty() ? shippingAddress.getFirstName() : mCustomer.getFirstName());
            mLastNameInput.setText(shippingAddress.getLastName()!=null
                    && !shippingAddress.getLastName().isEmpty() ? shippingAddress.getLastName() : mCustomer.getLastName());
            mCompanyInput.setText(shippingAddress.getCompany());
            mAddressInput.setText(shippingAddress.getAddress1());
            mAddress2Input.setText(shippingAddress.getAddress2());
            mPostCodeInput.setText(shippingAddress.getPostcode());
            // These ids are stored first because setCustomerCountry starts fillStates, and that
            // request's callback later re-selects mSelectedState and then mSelectedCity.
            mSelectedCountry = shippingAddress.getCountry();
            mSelectedState = shippingAddress.getState();
            mSelectedCity = shippingAddress.getCity();
            setCustomerCountry(shippingAddress.getCountry());
        }

        // Phone and email are read from the billing address, even though submit writes the same
        // address object to both billing and shipping.
        CustomerAddress billingAddress = mCustomer.getBillingAddress();
        if(billingAddress != null) {
            mPhoneInput.setText(billingAddress.getPhone());
            mEmailInput.setText(billingAddress.getEmail());
        }

        mChooseLocationBtn = findViewById(R.id.chooseLocationBtn);
        // With no default language set, the button uses the bold typeface just as it does for
        // "fa".
        if(mAppContainer.getDefaultLang() == null) {
            mChooseLocationBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        } else {
            if(mAppContainer.getDefaultLang().equals("fa")) {
                mChooseLocationBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }
        }

        mChooseLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a location was already picked, the picker opens on it; otherwise it receives
                // nulls and opens at its own starting point.
                if(mCustomerLatLang != null ) {
                    startActivityForResult(ChooseLocationOnMapActivity.newIntent(mActivity, mCustomerLatLang.latitude, mCustomerLatLang.longitude), CHOOSE_LOCATION_RC);
                } else {
                    startActivityForResult(ChooseLocationOnMapActivity.newIntent(mActivity, null, null), CHOOSE_LOCATION_RC);
                }
            }
        });

        mMapView = findViewById(R.id.mapView);


        // The MapView gets onCreate and an async map request but stays hidden until a location
        // comes back from the picker. A failure here is only logged, leaving mMap unset.
        try {
            MapsInitializer.initialize(mActivity);
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
            mMapView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // The map area and picker button are shown only when the shipping-on-map plugin is active.
        if(mAppContainer.isHasGetShippingOnMapPlugin()) {
            findViewById(R.id.mapContainer).setVisibility(View.VISIBLE);
            mChooseLocationBtn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mapContainer).setVisibility(View.GONE);
            mChooseLocationBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the visible required fields in screen order and stops at the first empty one. It
     * then builds one CustomerAddress, stores it locally and posts it to the server. The form
     * stays hidden until the server answers.
     */
    private void onButtonNextClick(View v) {
        // Clears errors from the previous attempt, so only the field that fails this time shows a
        // message.
        resetErrors();

        // Each check sets an error on the layout, moves focus to the input and returns. Only the
        // first failing field is reported per tap.
        if(mFirstNameIsVisible && mFirstNameIsRequired && TextUtils.isEmpty(mFirstNameInput.getText())) {
            mFirstNameInputLayout.setError(mFirstNameLabel + " " + getString(R.string.is_required));
            mFirstNameInput.requestFocus();
            return;
        }
        if(mLastNameIsVisible && mLastNameIsRequired && TextUtils.isEmpty(mLastNameInput.getText())) {
            mLastNameInputLayout.setError(mLastNameLabel + " " + getString(R.string.is_required));
            mLastNameInput.requestFocus();
            return;
        }

        if(mPhoneIsVisible && mPhoneIsRequired && TextUtils.isEmpty(mPhoneInput.getText())) {
            mPhoneInputLayout.setError(mPhoneLabel + " " + getString(R.string.is_required));
            mPhoneInput.requestFocus();
            return;
        }

        if(mEmailIsVisible && mEmailIsRequired && TextUtils.isEmpty(mEmailInput.getText())) {
            mEmailInputLayout.setError(mEmailLabel + " " + getString(R.string.is_required));
            mEmailInput.requestFocus();
            return;
        }

        if(mCompanyIsVisible && mCompanyIsRequired && TextUtils.isEmpty(mCompanyInput.getText())) {
            mCompanyInputLayout.setError(mCompanyLabel + " " + getString(R.string.is_required));
            mCompanyInput.requestFocus();
            return;
        }

        // The extra visibility check skips the text city when the cities spinner is used instead.
        // fillCities hides the text input whenever a city list exists, so a spinner choice always
        // counts as filled.
        if(mCityIsVisible && (mCityInputLayout.getVisibility() == View.VISIBLE) && mCityIsRequired && TextUtils.isEmpty(mCityInput.getText())) {
            mCityInputLayout.setError(getString(R.string.city_is_required));
            mCityInput.requestFocus();
            return;
        }

        if(mPostCodeIsVisible && mPostCodeIsRequired && TextUtils.isEmpty(mPostCodeInput.getText())) {
            mPostCodeInputLayout.setError(mPostCodeLabel + " " + getString(R.string.is_required));
            mPostCodeInput.requestFocus();
            return;
        }

        if(mAddressIsVisible && mAddressIsRequired && TextUtils.isEmpty(mAddressInput.getText())) {
            mAddressInputLayout.setError(mAddressLabel + " " + getString(R.string.is_required));
            mAddressInput.requestFocus();
            return;
        }

        if(mAddress2IsVisible && mAddress2IsRequired && TextUtils.isEmpty(mAddress2Input.getText())) {
            mAddress2InputLayout.setError(mAddress2Label + " " + getString(R.string.is_required));
            mAddress2Input.requestFocus();
            return;
        }

        // Text fields are copied even when hidden, so a hidden field contributes whatever text it
        // was prefilled with, or an empty string.
        CustomerAddress customerAddress = new CustomerAddress();
        customerAddress.setFirstName(mFirstNameInput.getText().toString());
        customerAddress.setLastName(mLastNameInput.getText().toString());
        customerAddress.setPhone(mPhoneInput.getText().toString());
        customerAddress.setEmail(mEmailInput.getText().toString());
        customerAddress.setCompany(mCompanyInput.getText().toString());
        // Country is reset first so the spinner value is used only when there is a real choice of
        // more than one country.
        customerAddress.setCountry(null);
        if(mAllowedCountries.size() > 1) {
            Country country = (Country) mCountrySpinner.getSelectedItem();
            if(country != null) {
                customerAddress.setCountry(country.getId());
            }
        }

        // With a single allowed country, or no spinner selection, the first allowed country is
        // used. For example, with no shop options that is the fallback "IR" entry.
        if (StringUtils.isEmpty(customerAddress.getCountry())) {
            customerAddress.setCountry(mAllowedCountries.get(0).getId());
        }

        // State comes from the spinner when a state list exists, and otherwise from the free-text
        // state input; with a list but no selection it stays null.
        customerAddress.setState(null);
        if(mStates.size() > 0) {
            State state = (State) mStateSpinner.getSelectedItem();
            if (state != null) {
                customerAddress.setState(state.getId());
            }
        } else {
            customerAddress.setState(((TextView)findViewById(R.id.stateInput)).getText().toString());
        }

        // Cities follow the same rule: a spinner id when a list is loaded, otherwise the text
        // typed in the city input.
        if(mCities.size() > 0) {
            City city = (City) mCitiesSpinner.getSelectedItem();
            if(city != null) {
                customerAddress.setCity(city.getId());
            }
        } else {
            customerAddress.setCity(((TextView)findViewById(R.id.cityInput)).getText().toString());
        }

        customerAddress.setPostcode(mPostCodeInput.getText().toString());
        customerAddress.setAddress1(mAddressInput.getText().toString());
        customerAddress.setAddress2(mAddress2Input.getText().toString());

        // Coordinates are taken from the marker, so they are set only after a location was picked
        // and the marker was placed on the map.
        if(mCurrLocationMarker != null) {
            customerAddress.setLat(mCurrLocationMarker.getPosition().latitude);
            customerAddress.setLng(mCurrLocationMarker.getPosition().longitude);
        }

        if(mCustomerLatLang != null) {
            String locationUrl = "https://www.google.com/maps?q=loc:" + mCustomerLatLang.latitude + "," + mCustomerLatLang.longitude + "&z=16";
            Log.d(TAG, "locationUrl: " + locationUrl);
            String customerAddress2 = customerAddress.getAddress2();
            if(customerAddress2 != null) {
                // Replace a previously appended map link instead of adding another one
                int locationInAddress2 = customerAddress2.indexOf("https://www.google.com/maps?q=loc:");
                if(locationInAddress2 != -1) {
                    customerAddress2 = StringUtils.stripEnd(customerAddress2.substring(0, locationInAddress2), "\n");
                }
                customerAddress.setAddress2(customerAddress2 + "\n" +locationUrl);
            } else {
                customerAddress.setAddress2(locationUrl);
            }
        }

        // The same address object becomes both shipping and billing, so the phone and email set
        // above travel with the shipping address too.
        mCustomer.setShippingAddress(customerAddress);
        mCustomer.setBillingAddress(customerAddress);

        // The updated customer is saved to the session as JSON and put back in the app container
        // before the network call. A serialization failure is only logged, and the flow continues.
        try {
            mUserSession.setCustomerJson(new JSONObject(mObjectMapper.writeValueAsString(mCustomer)));
        } catch (JSONException | JsonProcessingException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        mAppContainer.setCustomer(mCustomer);

        Log.d(TAG, "Customer: " + mCustomer.toString());
        // The form and button are hidden and the progress bar shown, which blocks a second submit
        // until the request ends.
        mCheckoutFormView.setVisibility(View.GONE);
        mBtnNext.setVisibility(View.GONE);
        mCheckoutProgress.setVisibility(View.VISIBLE);
        // The update endpoint is built from the customer's id plus the current locale as a query
        // parameter.
        String customUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("customers").appendPath(String.valueOf(mCustomer.getId()))
                .appendPath("update")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();

        JSONObject postData = new JSONObject();

        try {
            // The customer is sent wrapped under a "customer" key; if serialization fails, the
            // request is still sent without that key.
            postData.put("customer", new JSONObject(mObjectMapper.writeValueAsString(mCustomer)));
        } catch (JSONException | JsonProcessingException e) {
            Log.e(TAG, e.toString(), e);
        }

        // Posts through the shared NetworkRequests helper; the response body is not read.
        NetworkRequests.postRequest(mActivity, customUrl, postData, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String requestTag) throws IOException, JSONException {
                // RESULT_OK tells the calling screen the address was saved, and finish closes the
                // form.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error, String requestTag) {
                // On a network error the form and button return so the user can try again; the
                // locally saved customer is not rolled back.
                mCheckoutProgress.setVisibility(View.GONE);
                mCheckoutFormView.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOffline(String requestTag) {
                mCheckoutProgress.setVisibility(View.GONE);
                mCheckoutFormView.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
            }
        }, TAG);
    }

    /**
     * Selecting a country stores its id and loads its states; setSelection in setCustomerCountry
     * also leads here, which starts the chain.
     */
    private void initialCountriesSpinner() {
        mCountriesSpinnerAdapter = new CountriesSpinnerAdapter(this, new ArrayList<>());
        mCountrySpinner.setAdapter(mCountriesSpinnerAdapter);

        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = mCountriesSpinnerAdapter.getItem(position);

                if (country != null) {
                    mSelectedCountry = country.getId();
                    fillStates(country.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Selecting a state stores its id and loads that state's cities, using the country held in
     * mSelectedCountry.
     */
    private void initialStatesSpinner() {
        mIranStatesSpinnerAdapter = new IranStatesSpinnerAdapter(this, new ArrayList<>());
        mStateSpinner.setAdapter(mIranStatesSpinnerAdapter);

        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                State state = mIranStatesSpinnerAdapter.getItem(position);
                if (state != null) {
                    mSelectedState = state.getId();
                    fillCities(mSelectedState);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Selecting a city only records its id, which is the last step of the chain.
     */
    private void initialCitiesSpinner() {
        mCitiesAdapter = new CitiesSpinnerAdapter(this, new ArrayList<>());
        mCitiesSpinner.setAdapter(mCitiesAdapter);

        mCitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                City cities = mCitiesAdapter.getItem(position);
                if (cities != null) {
                    mSelectedCity = cities.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Takes the allowed countries from the shop options, or a one-entry fallback list, and gives
     * them to the adapter. The country row is shown only when there is more than one to choose
     * from.
     */
    private void fillCountries() {
            if(mShopOptionsV2 != null) {
                mAllowedCountries = mShopOptionsV2.getAllowedCountries();
            } else {
                mAllowedCountries = new ArrayList<>();
                mAllowedCountries.add(getDefaultCountry());
            }
            mCountriesSpinnerAdapter.setNewDataSource(mAllowedCountries);

                // With a single country, both the spinner and its container are hidden, and submit
                // later uses that country directly.
                if (mAllowedCountries.size() > 1) {
                    findViewById(R.id.spinnerCountryContainer).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.spinnerCountryContainer).setVisibility(View.GONE);
                    findViewById(R.id.countryContainer).setVisibility(View.GONE);
            }
    }

    /**
     * Selects the stored country in the spinner and loads its states. The match ignores case, and
     * a country not in the list falls back to the first entry. For example, with keys ["IR","US"],
     * "us" selects index 1 and "FR" selects index 0.
     */
    private void setCustomerCountry(String country) {
            String keyOfValCountry = country != null ? country.toUpperCase() : "";
            List<String> keys = mCountriesSpinnerAdapter.getKeys();
            int index = -1;
            try {
                for (int i = 0; i < keys.size(); i++) {
                    if (keys.get(i).toUpperCase().equals(keyOfValCountry)) {
                        index = i;
                        break;
                    }
                }
                // Clamping -1 to 0 means the first allowed country is always selected when there
                // is no match.
                index = Math.max(index, 0);
                mCountrySpinner.setSelection(index);
                // The id is read back from the adapter, so the states request uses the key's own
                // casing rather than the stored string.
                mSelectedCountry = mCountriesSpinnerAdapter.getItem(index).getId();
                fillStates(mSelectedCountry);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
    }

    /**
     * Runs after the states list arrives and restores the stored state. An empty stored value
     * leaves the spinner at its default; a country without states gets the value as text instead.
     */
    private void setCustomerState() {
            if (TextUtils.isEmpty(mSelectedState)) return;
            if (mStates.size() == 0) {
                ((TextView)findViewById(R.id.stateInput)).setText(mSelectedState);
                return;
            }
            String keyOfValState = mSelectedState.toUpperCase();
            List<String> keys = mIranStatesSpinnerAdapter.getKeys();
            int index = -1;
            try {
                for (int i = 0; i < keys.size(); i++) {
                    if (keys.get(i).toUpperCase().equals(keyOfValState)) {
                        index = i;
                        break;
                    }
                }
                // An unknown state falls back to the first entry. Selecting it fires the state
                // listener, which in turn loads the cities.
                index = Math.max(index, 0);
                mStateSpinner.setSelection(index);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
    }

    /**
     * Runs after the cities list arrives and restores the stored city. It matches ignoring case
     * and falls back to index 0, or writes the value into the text input when there is no list.
     */
    private void setCustomerCity() {
            if (TextUtils.isEmpty(mSelectedCity)) return;
            if (mCities.size() == 0) {
                ((TextView)findViewById(R.id.cityInput)).setText(mSelectedCity);
                return;
            }
            String keyOfValCity = mSelectedCity.toUpperCase();
            List<String> keys = mCitiesAdapter.getKeys();
            int index = -1;
            try {
                for (int i = 0; i < keys.size(); i++) {
                    if (keys.get(i).toUpperCase().equals(keyOfValCity)) {
                        index = i;
                        break;
                    }
                }
                index = Math.max(index, 0);
                mCitiesSpinner.setSelection(index);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
    }

    /**
     * Clears the error of every layout that onButtonNextClick can mark; the state has no error to
     * clear because it is never validated.
     */
    private void resetErrors() {
        mFirstNameInputLayout.setError(null);
        mLastNameInputLayout.setError(null);
        mPhoneInputLayout.setError(null);
        mEmailInputLayout.setError(null);
        mCompanyInputLayout.setError(null);
        mCityInputLayout.setError(null);
        mPostCodeInputLayout.setError(null);
        mAddressInputLayout.setError(null);
        mAddress2InputLayout.setError(null);
    }

    /**
     * Runs on every return to the screen. It resumes the map view, opens login when there is no
     * session, and otherwise shows the form and reads the cart line items.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mMapView != null) {
            mMapView.onResume();
        }
        // Login opens for a result, and onActivityResult closes this screen if login does not
        // succeed.
        if(!mUserSession.userIsLoggedIn()) {
            startActivityForResult(new Intent(this, LoginRegisterActivity.class), LOGIN_REQUEST_CODE);
        } else {
            mLineItems=mAppContainer.getShoppingCart().getLineItems();
            mCheckoutFormView.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
            mCheckoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The close icon in the toolbar uses the home id and simply finishes without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles two results: a failed login closes this screen, and a picked location updates the
     * map preview. All other results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == LOGIN_REQUEST_CODE && resultCode != RESULT_OK) {
            finish();
        } else if(requestCode == CHOOSE_LOCATION_RC && resultCode == RESULT_OK && data != null) {
            if(mMapView != null) {
                mMapView.setVisibility(View.VISIBLE);
            }
            // Missing extras default to 0.0, so a result without coordinates still places the
            // marker at 0,0.
            double lat = data.getDoubleExtra("lat", 0.0D);
            double lng = data.getDoubleExtra("lng", 0.0D);
            mCustomerLatLang = new LatLng(lat, lng);
            MarkerOptions markerOptions;

            // One marker is reused, so picking a location again moves it instead of adding a
            // second one.
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.setPosition(mCustomerLatLang);
            } else if (mMap != null) {
                markerOptions = new MarkerOptions();
                markerOptions.position(mCustomerLatLang);
                markerOptions.title(getString(R.string.place_ordering_place));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                mCurrLocationMarker = mMap.addMarker(markerOptions);
            }
            // Zoom 16 matches the zoom written into the address map link.
            if (mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCustomerLatLang, 16));
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the map and, if a location was already chosen before the map loaded, places the
     * marker there. Otherwise it shows a wide view at zoom 4.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);

        if(mCustomerLatLang != null) {
            MarkerOptions markerOptions;
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.setPosition(mCustomerLatLang);
            } else {
                markerOptions = new MarkerOptions();
                markerOptions.position(mCustomerLatLang);
                markerOptions.title(getString(R.string.place_ordering_place));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                mCurrLocationMarker = mMap.addMarker(markerOptions);
            }

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCustomerLatLang, 16));
        } else {
            //Default location set to Iran
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 4));
        }

        // Tapping anywhere on the preview opens the full picker instead of moving the marker, so a
        // location is only ever set through onActivityResult.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(mCustomerLatLang != null ) {
                    startActivityForResult(ChooseLocationOnMapActivity.newIntent(mActivity, mCustomerLatLang.latitude, mCustomerLatLang.longitude), CHOOSE_LOCATION_RC);
                } else {
                    startActivityForResult(ChooseLocationOnMapActivity.newIntent(mActivity, null, null), CHOOSE_LOCATION_RC);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if(mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Forwards onStop to the MapView, which needs the host's lifecycle calls.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mMapView != null) {
            mMapView.onStop();
        }
    }

    /**
     * Loads the states of a country, using the upper-cased id in the path. The response decides
     * whether the state is picked from the spinner or typed as text, and then the stored state is
     * re-selected. Error and offline responses are ignored, which leaves the previous state UI as
     * it was.
     */
    private void fillStates(String countryId) {

        //define Custom Url
        String customUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries").appendPath(countryId.toUpperCase()).appendPath("states")
                .build().toString();

        NetworkRequests.getRequest(getApplicationContext(), customUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String requestTag) throws IOException, JSONException {
                // The list is read from the response's "data" field and mapped to State objects
                // with a new ObjectMapper.
                Object stateJsonArray = new JSONObject(response).get("data");
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // Arrays.asList gives a fixed-size list backed by the parsed array, replacing
                    // the previous country's states.
                    mStates = Arrays.asList(objectMapper.readValue(stateJsonArray.toString(), State[].class));
                    // A hidden state field hides the whole container, and the stored state is not
                    // restored, so submit falls back to whichever state input applies.
                    if(!mStateIsVisible) {
                        findViewById(R.id.stateContainer).setVisibility(View.GONE);
                    } else {
                        // An empty list switches to the text input; a non-empty list switches to
                        // the spinner and gives it the new data.
                        if (mStates.isEmpty()) {
                            findViewById(R.id.spinnerStateContainer).setVisibility(View.GONE);
                            mStateInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.spinnerStateContainer).setVisibility(View.VISIBLE);
                            mStateInputLayout.setVisibility(View.GONE);
                            mIranStatesSpinnerAdapter.setNewDataSource(mStates);
                        }
                        setCustomerState();
                    }
                } catch (IOException e) {
                }
            }

            @Override
            public void onError(VolleyError error, String requestTag) {
            }

            @Override
            public void onOffline(String requestTag) {
            }
        }, TAG);
    }

    /**
     * Loads the cities of a state, using the upper-cased country and state ids in the path. It
     * uses the same empty-list rule as fillStates, switching between the cities spinner and the
     * text input, and then restores the stored city.
     */
    private void fillCities(String stateId) {

        //define Custom Url
        String customUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("countries").appendPath(mSelectedCountry.toUpperCase())
                .appendPath("states").appendPath(stateId.toUpperCase())
                .appendPath("cities")
                .build().toString();

        NetworkRequests.getRequest(getApplicationContext(), customUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String requestTag) throws IOException, JSONException {
                Object cityJsonArray = new JSONObject(response).get("data");
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // Replaces the previous state's cities, so the choice between spinner and text
                    // on submit follows the latest response.
                    mCities = Arrays.asList(objectMapper.readValue(cityJsonArray.toString(), City[].class));
                    // A hidden city field hides both the input and the spinner, and skips
                    // restoring the stored city.
                    if(!mCityIsVisible) {
                        mCityInputLayout.setVisibility(View.GONE);
                        findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
                    } else {
                        if (mCities.isEmpty()) {
                            findViewById(R.id.citiesSpinnerContainer).setVisibility(View.GONE);
                            mCityInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.citiesSpinnerContainer).setVisibility(View.VISIBLE);
                            mCityInputLayout.setVisibility(View.GONE);
                            mCitiesAdapter.setNewDataSource(mCities);
                        }
                        // Restoring runs only after the adapter holds the new list, so the key
                        // search in setCustomerCity sees this state's cities.
                        setCustomerCity();
                    }
                } catch (IOException e) {
                }
            }

            @Override
            public void onError(VolleyError error, String requestTag) {
            }

            @Override
            public void onOffline(String requestTag) {
            }
        }, TAG);
    }
}
