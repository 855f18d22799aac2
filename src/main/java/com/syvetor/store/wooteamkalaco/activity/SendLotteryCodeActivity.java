/*
 * Lets the signed-in user register a lottery code, after first asking the server which profile
 * fields to show, require and lock. onCreate binds the views, wires the send button and then calls
 * loadData. The GET response in loadData fills per-field visible, required, enabled, label and
 * value state, and that state sets the hints, the visibility and which inputs can be edited. The
 * send button reads the same state to check required fields in a fixed order and to choose which
 * values go into the POST body. A failed load shows a snackbar whose retry action calls loadData
 * again, and a successful registration closes the activity.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.KeyValue;
import com.syvetor.store.wooteamkalaco.model.LotteryUserField;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLotteryCodeActivity extends CustomActivity {

    private static final String TAG = SendLotteryCodeActivity.class.getSimpleName();

    /**
     * Hidden at the start of each loadData and shown again only at the end of a successful
     * field-config response.
     */
    View mSendLotteryCodeContainer;

    TextInputLayout mLotteryCodeInputLayout;
    EditText mLotteryCodeInput;
    Button mSendLotteryCodeBtn;

    TextInputLayout mFirstNameInputLayout;
    EditText mFirstNameInput;

    TextInputLayout mLastNameInputLayout;
    EditText mLastNameInput;

    TextInputLayout mMelliCodeInputLayout;
    EditText mMelliCodeInput;

    TextInputLayout mBirthdayInputLayout;
    EditText mBirthdayInput;

    TextInputLayout mBillingCityInputLayout;
    EditText mBillingCityInput;

    TextView mFavProductTitle;
    AppCompatSpinner mFavProductSpinner;
    /**
     * Built over the same list instance as mFavProductOptions, so loadData changes that list in
     * place and calls notifyDataSetChanged rather than creating a new adapter.
     */
    FavProductOptionsSpinnerAdapter mFavProductOptionsSpinnerAdapter;
    TextView mFavProductValueTextView;

    /**
     * Cleared and refilled from the fav_product field's options, and also used by the send button
     * to turn the selected spinner position into a key.
     */
    List<KeyValue> mFavProductOptions;
    /**
     * Replaced with a new list on every successful load response.
     */
    List<LotteryUserField> mUserFields;

    /**
     * Per-field state: visible and required come straight from the server, and enabled is true
     * only when the server value is null or blank, so a field the user already has a value for
     * stays locked and shows that value. All flags stay false until the first successful load, so
     * the send checks skip every profile field before then.
     */
    boolean mFirstNameIsVisible;
    boolean mFirstNameIsRequired;
    boolean mFirstNameIsEnabled;
    String mFirstNameLabel;
    String mFirstNameValue;

    boolean mLastNameIsVisible;
    boolean mLastNameIsRequired;
    boolean mLastNameIsEnabled;
    String mLastNameLabel;
    String mLastNameValue;

    boolean mMelliCodeIsVisible;
    boolean mMelliCodeIsRequired;
    boolean mMelliCodeIsEnabled;
    String mMelliCodeLabel;
    String mMelliCodeValue;

    boolean mBirthdayIsVisible;
    boolean mBirthdayIsRequired;
    boolean mBirthdayIsEnabled;
    String mBirthdayLabel;
    String mBirthdayValue;

    boolean mBillingCityIsVisible;
    boolean mBillingCityIsRequired;
    boolean mBillingCityIsEnabled;
    String mBillingCityLabel;
    String mBillingCityValue;

    /**
     * Unlike the text fields, enabled here also needs the field to be visible and to have at least
     * one option.
     */
    boolean mFavProductIsVisible;
    boolean mFavProductIsRequired;
    boolean mFavProductIsEnabled;
    String mFavProductLabel;
    String mFavProductValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and the toolbar must be set
        // as action bar before setupActionBar.
        setContentView(R.layout.activity_send_lottery_code);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();

        mSendLotteryCodeContainer = findViewById(R.id.sendLotteryCodeContainer);

        mLotteryCodeInputLayout = findViewById(R.id.lotteryCodeInputLayout);
        mLotteryCodeInput = findViewById(R.id.lotteryCodeInput);
        mSendLotteryCodeBtn = findViewById(R.id.sendLotteryCodeBtn);

        mFirstNameInputLayout = findViewById(R.id.firstNameInputLayout);
        mFirstNameInput = findViewById(R.id.firstNameInput);

        mLastNameInputLayout = findViewById(R.id.lastNameInputLayout);
        mLastNameInput = findViewById(R.id.lastNameInput);

        mMelliCodeInputLayout = findViewById(R.id.melliCodeInputLayout);
        mMelliCodeInput = findViewById(R.id.melliCodeInput);

        mBirthdayInputLayout = findViewById(R.id.birthdayInputLayout);
        mBirthdayInput = findViewById(R.id.birthdayInput);

        mBillingCityInputLayout = findViewById(R.id.billingCityInputLayout);
        mBillingCityInput = findViewById(R.id.billingCityInput);

        mFavProductTitle = findViewById(R.id.favProductTitle);
        mFavProductValueTextView = findViewById(R.id.favProductValue);
        mFavProductOptions = new ArrayList<>();
        // The adapter starts over an empty list, so the spinner shows nothing until loadData fills
        // the options.
        mFavProductOptionsSpinnerAdapter = new FavProductOptionsSpinnerAdapter(mFavProductOptions);
        mFavProductSpinner = findViewById(R.id.favProductSpinner);
        mFavProductSpinner.setAdapter(mFavProductOptionsSpinnerAdapter);

        // Custom typefaces are applied only when the default language is "fa" (case-insensitive).
        // Other locales keep the layout's fonts.
        if(mDefaultLang.equalsIgnoreCase("fa")){
            mSendLotteryCodeBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mLotteryCodeInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLotteryCodeInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mMelliCodeInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBirthdayInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBillingCityInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());

            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mMelliCodeInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBirthdayInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mBillingCityInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        mSendLotteryCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each block clears the field's old error before it checks, so a field that has
                // been filled in loses its stale message. The first failing field returns at once,
                // so errors appear one at a time: first name, last name, melli code, birthday,
                // billing city, then lottery code.
                mFirstNameInputLayout.setErrorEnabled(false);
                mFirstNameInputLayout.setError(null);
                // A field is checked only when it is visible, enabled and required. A hidden
                // field, or one locked because the server already has its value, passes even when
                // blank. Example: required last name with server value "abc" gives enabled false,
                // so the check is skipped.
                if((mFirstNameIsVisible && mFirstNameIsEnabled && mFirstNameIsRequired) && mFirstNameInput.getText().toString().trim().isEmpty()){
                    mFirstNameInputLayout.setError(getString(R.string.this_field_is_required));
                    mFirstNameInputLayout.setErrorEnabled(true);
                    mFirstNameInput.requestFocus();
                    return;
                }

                mLastNameInputLayout.setErrorEnabled(false);
                mLastNameInputLayout.setError(null);
                if((mLastNameIsVisible && mLastNameIsEnabled && mLastNameIsRequired) && mLastNameInput.getText().toString().trim().isEmpty()){
                    mLastNameInputLayout.setError(getString(R.string.this_field_is_required));
                    mLastNameInputLayout.setErrorEnabled(true);
                    mLastNameInput.requestFocus();
                    return;
                }

                mMelliCodeInputLayout.setErrorEnabled(false);
                mMelliCodeInputLayout.setError(null);
                if((mMelliCodeIsVisible && mMelliCodeIsEnabled && mMelliCodeIsRequired) && mMelliCodeInput.getText().toString().trim().isEmpty()){
                    mMelliCodeInputLayout.setError(getString(R.string.this_field_is_required));
                    mMelliCodeInputLayout.setErrorEnabled(true);
                    mMelliCodeInput.requestFocus();
                    return;
                }

                mBirthdayInputLayout.setErrorEnabled(false);
                mBirthdayInputLayout.setError(null);
                if((mBirthdayIsVisible && mBirthdayIsEnabled && mBirthdayIsRequired) && mBirthdayInput.getText().toString().trim().isEmpty()){
                    mBirthdayInputLayout.setError(getString(R.string.this_field_is_required));
                    mBirthdayInputLayout.setErrorEnabled(true);
                    mBirthdayInput.requestFocus();
                    return;
                }

                mBillingCityInputLayout.setErrorEnabled(false);
                mBillingCityInputLayout.setError(null);
                if((mBillingCityIsVisible && mBillingCityIsEnabled && mBillingCityIsRequired) && mBillingCityInput.getText().toString().trim().isEmpty()){
                    mBillingCityInputLayout.setError(getString(R.string.this_field_is_required));
                    mBillingCityInputLayout.setErrorEnabled(true);
                    mBillingCityInput.requestFocus();
                    return;
                }

                mLotteryCodeInputLayout.setErrorEnabled(false);
                mLotteryCodeInputLayout.setError(null);
                // The lottery code is always required, whatever the server config says, and it is
                // checked last.
                if(mLotteryCodeInput.getText().toString().trim().isEmpty()){
                    mLotteryCodeInputLayout.setError(getString(R.string.enter_your_lottery_code));
                    mLotteryCodeInputLayout.setErrorEnabled(true);
                    mLotteryCodeInput.requestFocus();
                    return;
                }

                // Every callback below dismisses this dialog, whether it succeeds, fails or finds
                // the device offline.
                mProgressDialog.show();

                // The user id and the trimmed code are always sent. Profile values are added only
                // for enabled fields, so locked server values are never sent back. An enabled
                // field is sent as its trimmed text even when that text is empty.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(mAppContainer.getUserSession().getUserId()));
                params.put("code", mLotteryCodeInput.getText().toString().trim());
                if(mFirstNameIsEnabled)
                    params.put("first_name", mFirstNameInput.getText().toString().trim());
                if(mLastNameIsEnabled)
                    params.put("last_name", mLastNameInput.getText().toString().trim());
                if(mMelliCodeIsEnabled)
                    params.put("code_melli", mMelliCodeInput.getText().toString().trim());
                if(mBirthdayIsEnabled)
                    params.put("birthday", mBirthdayInput.getText().toString().trim());
                if(mBillingCityIsEnabled)
                    params.put("billing_city", mBillingCityInput.getText().toString().trim());
                // getSelectedItemPosition returns -1 when nothing is selected, and the guard then
                // leaves fav_product out. Otherwise the selected option's key is sent, not its
                // display value.
                if(mFavProductIsEnabled && mFavProductSpinner.getSelectedItemPosition() > -1)
                    params.put("fav_product", String.valueOf(mFavProductOptions.get(mFavProductSpinner.getSelectedItemPosition()).getKey()));

                // POST target is lotteries/register_code, with the current language passed as the
                // locale query parameter.
                String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("lotteries")
                        .appendPath("register_code")
                        .appendQueryParameter("locale", mDefaultLang)
                        .build()
                        .toString();

                NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {

                        // Any successful response counts as registered. The body is not read, a
                        // toast is shown, and the activity finishes.
                        mProgressDialog.dismiss();
                        Toast.makeText(mActivity, getString(R.string.lottery_code_sent), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {

                        // The message defaults to a connection error. When the server sent a body,
                        // the text at data.error replaces it. Example: body
                        // {"data":{"error":"Invalid code"}} shows "Invalid code". If the body is
                        // not JSON or lacks those keys, the exception is logged and the default
                        // stays.
                        String errorMsg = getString(R.string.internet_connection_error);

                        if(error.networkResponse != null && error.networkResponse.data != null){
                            try {
                                errorMsg = new JSONObject(new String(error.networkResponse.data))
                                        .getJSONObject("data").getString("error");
                            } catch (JSONException je){
                                Log.e(TAG, je.getMessage(), je);
                            }
                        }

                        // Server errors are always shown on the lottery code input, whichever
                        // field the server objected to.
                        mLotteryCodeInputLayout.setError(errorMsg);
                        mLotteryCodeInputLayout.setErrorEnabled(true);
                        mLotteryCodeInput.requestFocus();

                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onOffline(String tag) {

                        // With no connection the request result is not awaited, and the connection
                        // error is shown on the code input.
                        mLotteryCodeInputLayout.setError(getString(R.string.internet_connection_error));
                        mLotteryCodeInputLayout.setErrorEnabled(true);
                        mLotteryCodeInput.requestFocus();

                        mProgressDialog.dismiss();
                    }
                }, TAG);
            }
        });

        // Runs after the button is wired, but the form stays hidden until the field config
        // arrives.
        loadData();
    }

    private void loadData(){
        // The form is hidden while loading, so the user cannot submit against default or outdated
        // field flags.
        mProgressDialog.show();
        mSendLotteryCodeContainer.setVisibility(View.GONE);
        // GET lotteries with user_id and locale. The response's data.user_fields describes each
        // profile field.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("lotteries")
                .appendQueryParameter("user_id", String.valueOf(mAppContainer.getUserSession().getUserId()))
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();

        NetworkRequests.getRequest(SendLotteryCodeActivity.this, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {

                // A response without a data object throws JSONException here, before any field
                // state changes.
                JSONObject jsonObject = new JSONObject(response);

                // If user_fields is missing or null the list stays empty, no case below runs, and
                // every flag and label keeps its current value (false and null on the first load).
                mUserFields = new ArrayList<>();
                if(jsonObject.getJSONObject("data").has("user_fields") && !jsonObject.getJSONObject("data").isNull("user_fields")){
                    JSONArray fieldsArray = jsonObject.getJSONObject("data").getJSONArray("user_fields");
                    for (int i = 0; i < fieldsArray.length(); i++){
                        // getString gives each array element as JSON text, which mObjectMapper
                        // turns into a LotteryUserField.
                        mUserFields.add(mObjectMapper.readValue(fieldsArray.getString(i), LotteryUserField.class));
                    }
                }

                for (LotteryUserField userField : mUserFields){
                    // Names not listed here are ignored. If a name appears twice, the later entry
                    // overwrites the earlier one's state.
                    switch (userField.getName()){
                        case "first_name":
                            mFirstNameIsVisible = userField.isVisible();
                            mFirstNameIsRequired = userField.isRequired();
                            mFirstNameLabel = userField.getLabel();
                            // Enabled only when there is no stored value. Example: value null or "
                            // " trims to empty, giving enabled true. Value "abc" gives false, and
                            // the input is later disabled and filled with "abc".
                            mFirstNameIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mFirstNameValue = userField.getValue();
                            break;
                        case "last_name":
                            mLastNameIsVisible = userField.isVisible();
                            mLastNameIsRequired = userField.isRequired();
                            mLastNameLabel = userField.getLabel();
                            mLastNameIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mLastNameValue = userField.getValue();
                            break;
                        case "code_melli":
                            mMelliCodeIsVisible = userField.isVisible();
                            mMelliCodeIsRequired = userField.isRequired();
                            mMelliCodeLabel = userField.getLabel();
                            mMelliCodeIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mMelliCodeValue = userField.getValue();
                            break;
                        case "birthday":
                            mBirthdayIsVisible = userField.isVisible();
                            mBirthdayIsRequired = userField.isRequired();
                            mBirthdayLabel = userField.getLabel();
                            mBirthdayIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mBirthdayValue = userField.getValue();
                            break;
                        case "billing_city":
                            mBillingCityIsVisible = userField.isVisible();
                            mBillingCityIsRequired = userField.isRequired();
                            mBillingCityLabel = userField.getLabel();
                            mBillingCityIsEnabled = userField.getValue() == null || userField.getValue().trim().isEmpty();
                            mBillingCityValue = userField.getValue();
                            break;
                        case "fav_product":
                            mFavProductIsVisible = userField.isVisible();
                            mFavProductIsRequired = userField.isRequired();
                            mFavProductLabel = userField.getLabel();
                            // Example: visible with 3 options and no value gives enabled true and
                            // shows the spinner. Visible with an empty options list, or with a
                            // stored value, gives false and shows the read-only value text.
                            mFavProductIsEnabled = mFavProductIsVisible && userField.getOptions() != null && userField.getOptions().size() > 0 &&
                                    (userField.getValue() == null || userField.getValue().trim().isEmpty());
                            mFavProductValue = userField.getValue();
                            // The shared list is replaced in place only when options is non-null.
                            // A null options entry keeps the previous list. After the adapter is
                            // notified, the first option is preselected so the send button has a
                            // valid position.
                            if(userField.getOptions() != null){
                                mFavProductOptions.clear();
                                mFavProductOptions.addAll(userField.getOptions());
                            }
                            mFavProductOptionsSpinnerAdapter.notifyDataSetChanged();
                            if(mFavProductOptions.size() > 0)
                                mFavProductSpinner.setSelection(0);
                            break;
                    }
                }

                // Labels come from the server. A field absent from the response keeps its previous
                // label, which is null on the first load.
                mFirstNameInputLayout.setHint(mFirstNameLabel);
                mLastNameInputLayout.setHint(mLastNameLabel);
                mMelliCodeInputLayout.setHint(mMelliCodeLabel);
                mBirthdayInputLayout.setHint(mBirthdayLabel);
                mBillingCityInputLayout.setHint(mBillingCityLabel);
                mFavProductTitle.setText(mFavProductLabel);

                // Hidden fields use GONE, so they take no space in the form.
                mFirstNameInputLayout.setVisibility(mFirstNameIsVisible ? View.VISIBLE : View.GONE);
                mLastNameInputLayout.setVisibility(mLastNameIsVisible ? View.VISIBLE : View.GONE);
                mMelliCodeInputLayout.setVisibility(mMelliCodeIsVisible ? View.VISIBLE : View.GONE);
                mBirthdayInputLayout.setVisibility(mBirthdayIsVisible ? View.VISIBLE : View.GONE);
                mBillingCityInputLayout.setVisibility(mBillingCityIsVisible ? View.VISIBLE : View.GONE);
                mFavProductTitle.setVisibility(mFavProductIsVisible ? View.VISIBLE : View.GONE);
                mFavProductSpinner.setVisibility(mFavProductIsVisible ? View.VISIBLE : View.GONE);

                // A locked field shows the server value. An enabled field keeps whatever the user
                // has already typed, including across a retry.
                mFirstNameInput.setEnabled(mFirstNameIsEnabled);
                if(!mFirstNameIsEnabled)
                    mFirstNameInput.setText(mFirstNameValue);

                mLastNameInput.setEnabled(mLastNameIsEnabled);
                if(!mLastNameIsEnabled)
                    mLastNameInput.setText(mLastNameValue);

                mMelliCodeInput.setEnabled(mMelliCodeIsEnabled);
                if(!mMelliCodeIsEnabled)
                    mMelliCodeInput.setText(mMelliCodeValue);

                mBirthdayInput.setEnabled(mBirthdayIsEnabled);
                if(!mBirthdayIsEnabled)
                    mBirthdayInput.setText(mBirthdayValue);

                mBillingCityInput.setEnabled(mBillingCityIsEnabled);
                if(!mBillingCityIsEnabled)
                    mBillingCityInput.setText(mBillingCityValue);

                // This overrides the spinner visibility set above. When enabled, which implies
                // visible, the spinner is shown. Otherwise the spinner is hidden and the read-only
                // text shows the stored value, but only if the field is visible.
                mFavProductSpinner.setEnabled(mFavProductIsEnabled);
                if(mFavProductIsEnabled){
                    mFavProductSpinner.setVisibility(View.VISIBLE);
                    mFavProductValueTextView.setVisibility(View.GONE);
                }
                else {
                    mFavProductSpinner.setVisibility(View.GONE);
                    mFavProductValueTextView.setVisibility(mFavProductIsVisible ? View.VISIBLE : View.GONE);
                    mFavProductValueTextView.setText(mFavProductValue);
                }

                // The form becomes usable only here, after all hints, flags and values have been
                // applied.
                mProgressDialog.dismiss();
                mSendLotteryCodeContainer.setVisibility(View.VISIBLE);
            }

            // The error body is not read on load failure. Both failure paths show the same
            // retryable message, and the form stays hidden.
            @Override
            public void onError(VolleyError error, String tag) {
                mProgressDialog.dismiss();
                displayLoadError(getString(R.string.internet_connection_error));
            }

            @Override
            public void onOffline(String tag) {
                mProgressDialog.dismiss();
                displayLoadError(getString(R.string.internet_connection_error));
            }
        }, TAG);
    }

    /**
     * The snackbar is indefinite, so it stays until the user acts. Retry calls loadData, which
     * shows the progress dialog and hides the form again. Its text and action views are found
     * through the Material snackbar ids so their colour and, for "fa", their bold typeface can be
     * set.
     */
    private void displayLoadError(String message) {
        // Show error message
        // We'll set the action to retry loading in this case
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.root), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });

        // The styling must be applied to the snackbar's views before show is called.
        View snackbarView = snackbar.getView();
        TextView tv = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(R.color.text_white));
        if(mDefaultLang.equals("fa"))
            tv.setTypeface(mAppContainer.getIranSansBoldTypeFace());

        TextView bt = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
        bt.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        if(mDefaultLang.equals("fa"))
            bt.setTypeface(mAppContainer.getIranSansBoldTypeFace());

        snackbar.show();
    }

    /**
     * Spinner adapter over the shared options list. Each row shows an option's value, and the
     * option's key serves as the row id.
     */
    private class FavProductOptionsSpinnerAdapter extends BaseAdapter {

        private List<KeyValue> mOptions;

        FavProductOptionsSpinnerAdapter(List<KeyValue> options){
            this.mOptions = options;
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public KeyValue getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The option key is the item id, the same key the send button puts in fav_product.
            return mOptions.get(position).getKey();
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Dropdown rows and the closed-spinner view use different layouts, so a tag marks
            // which layout a recycled view came from. A view carrying the other tag is inflated
            // again instead of reused.
            if(view==null || !view.getTag().toString().equals("DROPDOWN")) {
                view = layoutInflater.inflate(R.layout.attribute_options_spinner_item, parent,false);
                view.setTag("DROPDOWN");
            }

            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));

            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same reuse rule as getDropDownView, using the closed-spinner layout and the
            // NON_DROPDOWN tag.
            if(view==null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = layoutInflater.inflate(R.layout.attribute_options_spinner, parent, false);
                view.setTag("NON_DROPDOWN");
            }

            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));

            return view;
        }

        /**
         * Both the dropdown rows and the selected view show the option's value, never its key.
         */
        private String getTitle(int position){
            return mOptions.get(position).getValue();
        }
    }
}
