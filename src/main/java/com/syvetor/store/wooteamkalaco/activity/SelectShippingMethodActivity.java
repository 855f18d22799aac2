/*
 * Fetches the shipping options for the current cart and the customer's shipping address from the
 * checkout endpoint, shows them as radio buttons, and then opens SelectPaymentMethodActivity.
 * onCreate sets up the toolbar and views, then calls getShippingMethods, which hides the list and
 * disables Next while the POST runs. The response handler fills mShippingRates, builds one button
 * per rate tagged with its id, and wires Next to find the checked rate, store it on the shared
 * shopping cart, sync the cart cache and open the payment screen. When shipping isn't needed or
 * shown, or no rates come back, the cart's rate is cleared and this screen finishes; failures show
 * a retry snackbar.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.ShippingRate;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectShippingMethodActivity extends BaseActivity {
    private static final String TAG = SelectShippingMethodActivity.class.getSimpleName();
    ProgressBar mProgressBar;
    RadioGroup mShippingMethodsRadioGroup;
    Button mNextBtn;
    /**
     * Rates parsed from responses; the Next handler searches this list by id to turn the checked
     * button's tag back into a ShippingRate.
     */
    List<ShippingRate> mShippingRates;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shipping_method);
        mShippingRates = new ArrayList<>();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.select_shipping_method);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mProgressBar = findViewById(R.id.progressBar);
        mShippingMethodsRadioGroup = findViewById(R.id.shippingMethodsRadioGroup);
        mNextBtn = findViewById(R.id.nextBtn);

        // Only the "fa" language switches Next to the IranSans bold typeface; other languages keep
        // the layout's font.
        if (mDefaultLang.equals("fa")) {
            mNextBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        // Rates are requested on every creation, so the screen always starts in the loading state.
        getShippingMethods();

    }

    /**
     * Shows the progress bar, hides the group and disables Next so nothing can be chosen before
     * rates arrive; called from onCreate and from the snackbar's retry action.
     */
    private void getShippingMethods() {
        mProgressBar.setVisibility(View.VISIBLE);
        mShippingMethodsRadioGroup.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);
        // The request body is the cart session for the customer's id and shipping address, with
        // the two trailing arguments passed as null.
        JSONObject requestJson = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer().getId(), mAppContainer.getCustomer().getShippingAddress(), null, null);
        Log.d(TAG, "requestJson: " + requestJson);
        // Builds the app URL with path segments checkout/get_shipping_methods and the current
        // language as the locale query parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("checkout")
                .appendPath("get_shipping_methods")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();


        NetworkRequests.postRequest(mActivity, url, requestJson, true, new NetworkListeners() {
            @Override
            public void onOffline(String tag) {
                onFail();
            }

            @Override
            public void onResponse(String responseBody, String tag) throws IOException, JSONException {
                try {
                    // Keeps only the text from the first "{" to the last "}", so a body like
                    // xx{"data":{…}}yy parses as {"data":{…}}; with no "{" at all, substring gets
                    // -1 and throws StringIndexOutOfBoundsException, which the catch below turns
                    // into onFail.
                    JSONObject jsonObject = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}")+1)).getJSONObject("data");
                    boolean needShipping = jsonObject.getBoolean("needs_shipping");
                    boolean showShipping = jsonObject.getBoolean("show_shipping");
                    mShippingRates.clear();

                    // Each rates element is read back as a JSON string and bound to ShippingRate
                    // by mObjectMapper.
                    for (int i = 0; i < jsonObject.getJSONArray("rates").length(); i++) {
                        mShippingRates.add(mObjectMapper.readValue(jsonObject.getJSONArray("rates").getString(i), ShippingRate.class));
                    }

                    Log.d(TAG, "mShippingRates: " + mShippingRates);

                    // A choice is shown only when all three hold; otherwise the else branch skips
                    // straight to payment.
                    if (needShipping && showShipping && mShippingRates.size() > 0) {

                        List<RadioButton> shippingRadioButtons = new ArrayList<>();
                        for (ShippingRate shippingRate : mShippingRates) {
                            // The button is inflated without a parent and then added to the group;
                            // the Next handler finds it again by comparing its id with the group's
                            // checked id.
                            RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
                            if (mDefaultLang.equals("fa")) {
                                btn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                            }

                            btn.setTextColor(getResources().getColor(R.color.gray));

                            // A positive cost appends the formatted price, e.g. label "Post"
                            // becomes "Post (price)"; zero or negative cost shows the label alone.
                            if (shippingRate.getCost() > 0) {
                                btn.setText(shippingRate.getLabel() + " (" + shippingRate.getFormattedPrice(mAppContainer.getCurrencyString()) + ")");
                            } else {
                                btn.setText(shippingRate.getLabel());
                            }
                            // The tag carries the rate id, which is the only link from a button
                            // back to its ShippingRate.
                            btn.setTag(shippingRate.getId());
                            mShippingMethodsRadioGroup.addView(btn);
                            shippingRadioButtons.add(btn);
                        }

                        // The first rate is preselected, so the group starts with a checked button
                        // when Next is enabled.
                        shippingRadioButtons.get(0).setChecked(true);
                        mProgressBar.setVisibility(View.GONE);
                        mNextBtn.setEnabled(true);
                        mShippingMethodsRadioGroup.setVisibility(View.VISIBLE);

                        mNextBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "SelectedShippingMethod: " + mShippingMethodsRadioGroup.getCheckedRadioButtonId());
                                ShippingRate selectedShippingRate = null;

                                // The outer loop finds the checked button and the inner loop finds
                                // the rate whose id equals that button's tag; if neither matches,
                                // selectedShippingRate stays null and null is stored on the cart.
                                for (RadioButton button : shippingRadioButtons) {
                                    if (button.getId() == mShippingMethodsRadioGroup.getCheckedRadioButtonId()) {
                                        for (ShippingRate shippingRate : mShippingRates) {
                                            if (shippingRate.getId().equals(button.getTag())) {
                                                selectedShippingRate = shippingRate;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }

                                if (selectedShippingRate != null) {
                                    Log.d(TAG, "selectedShippingRate: " + selectedShippingRate);
                                }

                                // The rate is set on the shared cart and the cache is synced
                                // before the payment screen starts, so that screen sees the
                                // choice.
                                mAppContainer.getShoppingCart().setSelectedShippingRate(selectedShippingRate);
                                mAppContainer.syncShoppingCartWithCache();

                                startActivity(new Intent(mActivity, SelectPaymentMethodActivity.class));

                            }
                        });

                    } else {
                        // With nothing to choose, the cart's rate is cleared, and finish removes
                        // this screen so Back from payment does not return here.
                        mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                        startActivity(new Intent(mActivity, SelectPaymentMethodActivity.class));
                        finish();
                    }

                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    // Parse errors are logged and handled exactly like a network failure, offering
                    // a retry.
                    Log.e(TAG, e.getMessage(), e);
                    onFail();
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {
                onFail();
            }

            // Shows an indefinite snackbar whose retry action reruns getShippingMethods; the
            // message and action text are recolored, and both get the IranSans bold typeface for
            // "fa".
            private void onFail() {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.connection_error,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getShippingMethods();
                            }
                        });

                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));

                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                TextView tv = sbView.findViewById(R.id.snackbar_action);
                tv.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    tv.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }
        }, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the login check on every resume, including when returning from the payment screen.
        checkForLogin();
    }
}
