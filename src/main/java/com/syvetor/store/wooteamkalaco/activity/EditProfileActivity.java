/*
 * Shows the logged-in customer's profile and lets them edit it or change their password. onCreate
 * reads per-field settings from the shop's custom register fields (visibility, required flag,
 * label and keyboard type), fills the form from the shared Customer and wires the save and
 * change-password buttons. submitForm validates the visible name fields in order and posts first
 * name, last name and email to the customer update endpoint. On success it copies the form into
 * the shared Customer, the session's stored customer JSON and the application container.
 * openChangePasswordDialog builds a separate dialog that validates three password fields and posts
 * them while an animated overlay covers the form. Buttons are disabled while a request runs and
 * re-enabled on every response, error or offline callback.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.RegisterField;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.Saied.ErrorParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.ProgressView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mAppContainer, mDefaultLang, mActivity and mObjectMapper are not declared here, so they come
 * from BaseActivity or one of its ancestors.
 */
public class EditProfileActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the request tag passed to both NetworkRequests.postRequest
     * calls.
     */
    public static final String TAG = EditProfileActivity.class.getSimpleName();
    UserSession mUserSession;
    /**
     * The same object the application container returns from getCustomer; a successful save edits
     * it in place and then hands it back to the container.
     */
    Customer mCustomer;
    ImageView mUserAvatar;
    EditText mUsernameInput;
    EditText mEmailInput;
    EditText mFirstNameInput;
    EditText mLastNameInput;
    TextInputLayout mUsernameInputLayout;
    TextInputLayout mEmailInputLayout;
    TextInputLayout mFirstNameInputLayout;
    TextInputLayout mLastNameInputLayout;
    Button mBtnSave;
    /**
     * All three start true in onCreate and may be turned off by a custom register field; a hidden
     * field is skipped by every check in submitForm.
     */
    boolean mFirstNameIsVisible;
    boolean mLastNameIsVisible;
    boolean mUsernameIsVisible;
    /**
     * A required flag is only enforced when the matching field is also visible, so a hidden but
     * required field never blocks saving.
     */
    boolean mFirstNameIsRequire;
    boolean mLastNameIsRequire;
    boolean mUsernameIsRequire;
    /**
     * Labels serve as the input hints and as the start of the "is required" error, e.g. "First
     * name" plus a space plus the required string.
     */
    String mFirstNameLabel;
    String mLastNameLabel;
    String mUsernameLabel;
    String mEmailLabel;
    String mPasswordLabel;
    /**
     * Raw type strings from the register fields; submitForm only compares the first and last name
     * types, and only against "mobile", to decide whether validateMobile runs.
     */
    String mFirstNameType;
    String mLastNameType;
    String mUsernameType;
    /**
     * Android InputType flag values produced by getInputType and applied to the EditTexts after
     * the form is filled.
     */
    int mUsernameInputType;
    int mFirstNameInputType;
    int mLastNameInputType;
    Button mChangePasswordBtn;
    /**
     * Holds the dialog most recently opened, so the change-password success callback can dismiss
     * it; each open replaces the previous reference.
     */
    AlertDialog mChangePasswordDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // if user not logged-in close activity
        if (!((AppContainer)getApplication()).getUserSession().userIsLoggedIn()) finish();

        // Defaults are set first so that any field the shop does not configure keeps a visible,
        // required, plain-text input.
        mFirstNameIsVisible = true;
        mLastNameIsVisible = true;
        mUsernameIsVisible = true;

        mFirstNameIsRequire = true;
        mLastNameIsRequire = true;
        mUsernameIsRequire = true;

        mFirstNameLabel = getString(R.string.first_name);
        mLastNameLabel = getString(R.string.last_name);
        mUsernameLabel = getString(R.string.username);
        mEmailLabel = getString(R.string.email);
        mPasswordLabel = getString(R.string.password);

        // 1 is the value of InputType.TYPE_CLASS_TEXT, the same fallback getInputType returns for
        // an unknown type.
        mUsernameInputType = 1;
        mFirstNameInputType = 1;
        mLastNameInputType = 1;

        mFirstNameType = "text";
        mLastNameType = "text";
        mUsernameType = "email";

        // Custom settings apply only when the container reports custom register fields and the
        // shop options hold a non-empty list; otherwise the defaults above stand.
        if(mAppContainer.isHasCustomRegisterFields() && mAppContainer.getShopOptions() != null &&
                mAppContainer.getShopOptions().getCustomRegisterFields() != null && mAppContainer.getShopOptions().getCustomRegisterFields().size() > 0){

            for (RegisterField field : mAppContainer.getShopOptions().getCustomRegisterFields())
            {
                // Entries are matched by name; unknown names are ignored, and if a name appears
                // twice the later entry overwrites the earlier one. Email and password entries
                // only change the label, never visibility or required state.
                switch (field.getName()){
                    case "first_name":
                        mFirstNameIsVisible = field.isVisible();
                        mFirstNameIsRequire = field.isRequire();
                        mFirstNameLabel = field.getTitle();
                        // The type string is mapped to an input type flag here but applied only
                        // later, after the views have been looked up.
                        mFirstNameInputType = getInputType(field.getType());
                        mFirstNameType = field.getType();
                        break;
                    case "last_name":
                        mLastNameIsVisible = field.isVisible();
                        mLastNameIsRequire = field.isRequire();
                        mLastNameLabel = field.getTitle();
                        mLastNameInputType = getInputType(field.getType());
                        mLastNameType = field.getType();
                        break;
                    case "email":
                        mEmailLabel = field.getTitle();
                        break;
                    case "username":
                        mUsernameIsVisible = field.isVisible();
                        mUsernameIsRequire = field.isRequire();
                        mUsernameLabel = field.getTitle();
                        mUsernameInputType = getInputType(field.getType());
                        mUsernameType = field.getType();
                        break;
                    case "password":
                        mPasswordLabel = field.getTitle();
                        break;
                }
            }
        }

        // Session and customer are read from the application after the settings loop; both are
        // needed by setData and by the save and password requests.
        mUserSession = ((AppContainer)getApplication()).getUserSession();
        mCustomer = ((AppContainer)getApplication()).getCustomer();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mUserAvatar = findViewById(R.id.user_avatar);

        mUsernameInputLayout = findViewById(R.id.usernameInputLayout);
        mEmailInputLayout = findViewById(R.id.emailInputLayout);
        mFirstNameInputLayout = findViewById(R.id.firstNameInputLayout);
        mLastNameInputLayout = findViewById(R.id.lastNameInputLayout);

        mUsernameInput = findViewById(R.id.usernameInput);
        mEmailInput = findViewById(R.id.emailInput);
        mFirstNameInput = findViewById(R.id.firstNameInput);
        mLastNameInput = findViewById(R.id.lastNameInput);

        mBtnSave = findViewById(R.id.btn_save);
        mChangePasswordBtn = findViewById(R.id.change_password_btn);

        // change text font when the language is Persian
        if(mDefaultLang.equals("fa")){
            mUsernameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());

            mUsernameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mEmailInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());

            mBtnSave.setTypeface(mAppContainer.getIranSansBoldTypeFace());

            mChangePasswordBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // if user has avatar show it
        if (mCustomer.getAvatarUrl() != null && !mCustomer.getAvatarUrl().isEmpty()) {
            // Uri.encode escapes every character not in the allowed list, so a space in the avatar
            // URL becomes %20 while ':', '/', '?', '&' and '%' are kept, leaving the URL's
            // structure and any existing escapes intact.
            String encodedUrl = Uri.encode(mCustomer.getAvatarUrl(), "@#&=*+-_.,:!?()/~'%");
            Picasso.with(this).load(encodedUrl).into(mUserAvatar);
        } else {
            // With no avatar URL, the launcher icon is shown instead so the image view is never
            // left blank.
            Picasso.with(this).load(R.mipmap.ic_launcher).into(mUserAvatar);
        }

        // The form is filled before hints, input types and visibility are applied; hidden fields
        // still receive their values.
        setData(mCustomer);

        mFirstNameInputLayout.setHint(mFirstNameLabel);
        mLastNameInputLayout.setHint(mLastNameLabel);
        mUsernameInputLayout.setHint(mUsernameLabel);
        mEmailInputLayout.setHint(mEmailLabel);

        mFirstNameInput.setInputType(mFirstNameInputType);
        mLastNameInput.setInputType(mLastNameInputType);
        mUsernameInput.setInputType(mUsernameInputType);

        // GONE removes the whole layout from the screen and from the layout space; the EditText
        // inside still exists, so the later code that reads it needs no null checks.
        if (!mFirstNameIsVisible) {
            mFirstNameInputLayout.setVisibility(View.GONE);
        }

        if (!mLastNameIsVisible) {
            mLastNameInputLayout.setVisibility(View.GONE);
        }

        if (!mUsernameIsVisible) {
            mUsernameInputLayout.setVisibility(View.GONE);
        }

        // Save only runs the client-side checks and the update request; nothing is sent until
        // submitForm passes validation.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                submitForm();
            }
        });

        // open change password dialog when button clicked
        mChangePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                openChangePasswordDialog();
            }
        });

        // if SMSLogin plugin is enable hide mChangePasswordBtn
        if(mAppContainer.isHasSMSLoginPlugin()){
            // Hiding the button here, after its listener is set, leaves openChangePasswordDialog
            // unreachable when the SMS login plugin is enabled.
            mChangePasswordBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the customer's username, email, first and last name into the inputs. It is called
     * again after every save outcome, so on an error or while offline the form goes back to the
     * last values stored in mCustomer.
     */
    private void setData(Customer user)
    {
        mUsernameInput.setText(user.getUsername());

        // a generated placeholder email is shown as empty
        if (!user.getEmail().equals(user.getUsername() + "@https://shop.example/")) {
            mEmailInput.setText(user.getEmail());
        } else {
            mEmailInput.setText("");
        }

        mFirstNameInput.setText(user.getFirstName());
        mLastNameInput.setText(user.getLastName());
    }

    /**
     * Check on resume whether the user is still logged in.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // checkForLogin comes from the base class and runs on every resume, not only the first
        // one.
        checkForLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow (enabled in onCreate) closes this screen; other menu items go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * check email is valid or not
     * @param email is email address we want to check
     * @return true if valid, else false
     */
    private boolean isEmailValid(String email)
    {
        // Only tests for an '@' character: "a@b" passes and "ab" fails.
        return email.contains("@");
    }

    /**
     * Returns an error message, or null when the number is accepted. Every check is gated on the
     * container's default language compared with "fa". A number starting with "09" must be 11
     * characters and one starting with "9" must be 10, so "0912345678" (10 characters) fails the
     * second check. Both length failures use the same message string.
     */
    private String validateMobile(String text) {
        String errorMesage = null;

        if ("fa".equals(mAppContainer.getDefaultLang()) && !text.startsWith("09") && !text.startsWith("9")) {
            errorMesage = getString(R.string.cell_phone_start_with_09);
        } else if ("fa".equals(mAppContainer.getDefaultLang()) && text.startsWith("09") && text.length() != 11) {
            errorMesage = getString(R.string.cell_phone_should_be_11_digits);
        } else if ("fa".equals(mAppContainer.getDefaultLang()) && text.startsWith("9") && text.length() != 10) {
            errorMesage = getString(R.string.cell_phone_should_be_11_digits);
        } else {

            errorMesage = null;

        }
        return errorMesage;
    }


    /**
     * Form validation and call server side
     */
    private void submitForm()
    {
        // The button is disabled and relabelled before validation, so a second tap cannot start a
        // second request; every early return and every callback restores it.
        mBtnSave.setEnabled(false);
        mBtnSave.setText(getString(R.string.please_wait));

        resetErrors();

        // disableAllInputs covers email, first name and last name; the username input stays
        // editable during the request.
        disableAllInputs();

        String firstName = mFirstNameInput.getText().toString();
        String lastName = mLastNameInput.getText().toString();
        final String username = mUsernameInput.getText().toString();
        final String email = mEmailInput.getText().toString();

        // First name is checked before last name, and the first failure sets its error, focuses
        // that field, restores the form and returns without sending anything.
        if (mFirstNameIsVisible && mFirstNameIsRequire && TextUtils.isEmpty(firstName)) {
            mFirstNameInputLayout.setError(mFirstNameLabel + " " + getString(R.string.is_required));
            mFirstNameInput.requestFocus();
            enableAllInputs();
            mBtnSave.setEnabled(true);
            mBtnSave.setText(getString(R.string.save_changes));
            return;
        } else {
            if (mFirstNameIsVisible && !TextUtils.isEmpty(firstName) && mFirstNameType.equals("mobile")) {
                String errorMesage = validateMobile(firstName);
                if (errorMesage != null) {
                    mFirstNameInputLayout.setError(errorMesage);
                    mFirstNameInput.requestFocus();
                    enableAllInputs();
                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));
                    return;
                } else {
                    // Only the local copy is shortened, e.g. "09123456789" is sent as
                    // "9123456789"; the text in the input is left unchanged.
                    if (firstName.startsWith("09"))
                    {
                        firstName = firstName.substring(1);
                    }
                }
            }
        }

        if (mLastNameIsVisible && mLastNameIsRequire && TextUtils.isEmpty(lastName)) {
            mLastNameInputLayout.setError(mLastNameLabel + " " + getString(R.string.is_required));
            mLastNameInput.requestFocus();
            enableAllInputs();
            mBtnSave.setEnabled(true);
            mBtnSave.setText(getString(R.string.save_changes));
            return;
        } else {
            if (mLastNameIsVisible && !TextUtils.isEmpty(lastName) && mLastNameType.equals("mobile")) {
                String errorMesage = validateMobile(lastName);
                if (errorMesage != null) {
                    mLastNameInputLayout.setError(errorMesage);
                    mLastNameInput.requestFocus();
                    enableAllInputs();
                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));
                    return;
                } else {
                    if (lastName.startsWith("09"))
                    {
                        lastName = lastName.substring(1);
                    }
                }
            }
        }

        // Builds a URL of the form customers/<id>/update?locale=<lang> on top of the base builder
        // from HttpUrlBuilder.
        String updateProfileUrl = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("customers")
                .appendPath(String.valueOf(mCustomer.getId()))
                .appendPath("update")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();

        try {

            // The body is {"customer": {"first_name", "last_name", "email"}}; the username is not
            // sent and the email is sent without being checked.
            JSONObject bodyCustomer = new JSONObject();
            bodyCustomer.put("first_name", firstName);
            bodyCustomer.put("last_name", lastName);
            bodyCustomer.put("email", email);

            JSONObject body = new JSONObject();
            body.put("customer", bodyCustomer);

            NetworkRequests.postRequest(mActivity, updateProfileUrl, body, true, new NetworkListeners() {
                @Override
                public void onResponse(String responseString, String tag) throws IOException, JSONException {

                    enableAllInputs();
                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));

                    // The stored customer is rebuilt from the current input text rather than from
                    // the local first and last name values that were posted.
                    mCustomer.setFirstName(mFirstNameInput.getText().toString());
                    mCustomer.setLastName(mLastNameInput.getText().toString());
                    mCustomer.setEmail(mEmailInput.getText().toString());

                    Log.d(TAG , "mCustomer: " + mCustomer);

                    try {
                        // The customer is serialized by the Jackson ObjectMapper and parsed into a
                        // JSONObject for the session; if either step fails the error is only
                        // logged, and the in-memory customer and container are still updated
                        // below.
                        JSONObject customerJson = new JSONObject(mObjectMapper.writeValueAsString(mCustomer));
                        mUserSession.setCustomerJson(customerJson);

                    } catch (JSONException | JsonProcessingException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    // The edited customer is stored back in the container so other screens reading
                    // getCustomer see the new names and email.
                    mAppContainer.setCustomer(mCustomer);

                    resetErrors();
                    Toast.makeText(mActivity, getString(R.string.profile_successfully_updated), Toast.LENGTH_LONG).show();
                    // Refilling the form here also keeps the email field blank if the saved email
                    // matches the generated pattern tested in setData.
                    setData(mCustomer);
                }

                @Override
                public void onError(VolleyError error, String tag) {

                    enableAllInputs();

                    // ErrorParser turns the Volley error into the toast text; the form is then
                    // reset to the last saved customer values.
                    Toast.makeText(mActivity, ErrorParser.INSTANCE.parseApiError(error), Toast.LENGTH_LONG).show();
                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));
                    setData(mCustomer);
                }

                @Override
                public void onOffline(String tag)
                {
                    // When offline nothing is shown to the user; the form is re-enabled and
                    // reverted to the stored values.
                    enableAllInputs();
                    mBtnSave.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save_changes));
                    setData(mCustomer);
                }
            }, TAG);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Disable all form inputs
     */
    private void disableAllInputs()
    {
        // These three calls and the two sibling helpers below always touch the same three fields,
        // so a field added to one should be added to the others.
        mEmailInput.setEnabled(false);
        mFirstNameInput.setEnabled(false);
        mLastNameInput.setEnabled(false);
    }

    /**
     * Enable all form inputs
     */
    private void enableAllInputs()
    {
        mEmailInput.setEnabled(true);
        mFirstNameInput.setEnabled(true);
        mLastNameInput.setEnabled(true);
    }

    /**
     * Reset all form input errors
     */
    private void resetErrors()
    {
        // Only errors set by this form are cleared; the username layout's error is never touched.
        mEmailInputLayout.setError(null);
        mFirstNameInputLayout.setError(null);
        mLastNameInputLayout.setError(null);
    }

    /**
     * Builds and shows a new dialog on each call. Its submit handler checks the fields in order,
     * marking and focusing only the first failing one. It then locks the inputs, fades in the
     * overlay and starts the progress line while the request runs, and unlocks everything through
     * onFail on failure.
     */
    private void openChangePasswordDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View convertView = inflater.inflate(
                R.layout.dialog_change_password,
                null);
        builder.setView(convertView);

        TextView dialogTitle = convertView.findViewById(R.id.title);
        // The title bar gets the app's main colour; Persian text below switches to the IranSans
        // faces, the same pattern used in onCreate.
        dialogTitle.setBackgroundColor(getResources().getColor(R.color.main_color));

        if(mDefaultLang.equals("fa")){
            dialogTitle.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        final TextInputLayout currentPasswordInputLayout = convertView.findViewById(R.id.currentPasswordInputLayout);
        if(mDefaultLang.equals("fa")){ currentPasswordInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace()); }

        final EditText currentPasswordInput = convertView.findViewById(R.id.currentPasswordInput);
        if(mDefaultLang.equals("fa")){ currentPasswordInput.setTypeface(mAppContainer.getIranSansRegularTypeFace()); }

        final TextInputLayout newPasswordInputLayout = convertView.findViewById(R.id.newPasswordInputLayout);
        if(mDefaultLang.equals("fa")){ newPasswordInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace()); }

        final EditText newPasswordInput = convertView.findViewById(R.id.newPasswordInput);
        if(mDefaultLang.equals("fa")){ newPasswordInput.setTypeface(mAppContainer.getIranSansRegularTypeFace()); }

        final TextInputLayout newPasswordConfirmationInputLayout = convertView.findViewById(R.id.newPasswordConfirmationInputLayout);
        if(mDefaultLang.equals("fa")){ newPasswordConfirmationInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace()); }

        final EditText newPasswordConfirmationInput = convertView.findViewById(R.id.newPasswordConfirmationInput);
        if(mDefaultLang.equals("fa")){ newPasswordConfirmationInput.setTypeface(mAppContainer.getIranSansRegularTypeFace()); }

        final Button btnSubmit = convertView.findViewById(R.id.btnSubmit);
        if(mDefaultLang.equals("fa")){ btnSubmit.setTypeface(mAppContainer.getIranSansBoldTypeFace()); }

        // The dialog is shown before the submit listener is attached; the button belongs to
        // convertView, so the listener still works after show.
        mChangePasswordDialog = builder.create();
        mChangePasswordDialog.show();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Errors from the previous attempt are cleared on every click, so only the current
                // first failure is shown.
                resetChangePasswordErrors(currentPasswordInputLayout, newPasswordInputLayout, newPasswordConfirmationInputLayout);

                if (currentPasswordInput.getText().toString().isEmpty()) {
                    currentPasswordInputLayout.setError(getString(R.string.enter_current_password));

                    currentPasswordInput.requestFocus();
                } else if (newPasswordInput.getText().toString().isEmpty()) {
                    newPasswordInputLayout.setError(getString(R.string.enter_new_password));

                    newPasswordInput.requestFocus();
                } else if (newPasswordInput.getText().toString().length() < 4) {
                    newPasswordInputLayout.setError(getString(R.string.length_password_error));

                    newPasswordInput.requestFocus();
                } else if (newPasswordConfirmationInput.getText().toString().isEmpty()) {
                    newPasswordConfirmationInputLayout.setError(getString(R.string.enter_password_again));

                    newPasswordConfirmationInput.requestFocus();
                } else if (!newPasswordConfirmationInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    newPasswordConfirmationInputLayout.setError(getString(R.string.new_password_do_not_match));

                    newPasswordConfirmationInput.requestFocus();
                } else {
                    disableChangePasswordInputs(currentPasswordInput, newPasswordInput, newPasswordConfirmationInput);
                    btnSubmit.setEnabled(false);

                    // display overLay and loader
                    convertView.findViewById(R.id.overLay).bringToFront();
                    // The overlay is brought to the front and faded from transparent to opaque
                    // over 800 ms to cover the inputs while the request runs.
                    ViewAnimator
                            .animate(convertView.findViewById(R.id.overLay))
                            .alpha(0, 1)
                            .duration(800)
                            .start();

                    // The progress line is started and raised above the overlay so it stays
                    // visible on top of it.
                    ProgressView line = convertView.findViewById(R.id.progress_line);
                    line.setVisibility(View.VISIBLE);
                    line.start();
                    convertView.findViewById(R.id.progress_line).bringToFront();


                    // Sent as form parameters: the user id from the session plus the current and
                    // new passwords; the confirmation field is not sent.
                    Map<String, String> changePasswordMap = new HashMap<>();
                    changePasswordMap.put("user_id", String.valueOf(mUserSession.getUserId()));
                    changePasswordMap.put("current_pass", currentPasswordInput.getText().toString());
                    changePasswordMap.put("new_pass", newPasswordInput.getText().toString());

                    // Builds a change_password?locale=<lang> URL on the same base builder as the
                    // profile update.
                    String changePasswordUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("change_password")
                            .appendQueryParameter("locale", mDefaultLang)
                            .build().toString();

                    NetworkRequests.postRequest(mActivity, changePasswordUrl, changePasswordMap, true, new NetworkListeners() {

                        // Undoes the in-flight state: fades the overlay out over 400 ms, unlocks
                        // the inputs and button and hides the progress line. showMessage is false
                        // when the server rejected the current password, because a specific field
                        // error is shown instead of the generic retry toast.
                        private void onFail(final boolean showMessage) {
                            ViewAnimator
                                    .animate(convertView.findViewById(R.id.overLay))
                                    .alpha(1, 0)
                                    .duration(400)
                                    .start();

                            enableChangePasswordInputs(currentPasswordInput, newPasswordInput, newPasswordConfirmationInput);
                            btnSubmit.setEnabled(true);

                            convertView.findViewById(R.id.progress_line).setVisibility(View.GONE);

                            if (showMessage) {
                                Toast.makeText(mActivity, getString(R.string.try_again_error), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onResponse(String responseString, String tag) throws IOException, JSONException {
                            // The reply must be JSON with a boolean "success" key; getBoolean
                            // throws JSONException if the key is missing or not a boolean, and
                            // onResponse declares that exception.
                            JSONObject response = new JSONObject(responseString);

                            if (response.getBoolean("success")) {
                                // Closes the dialog through the field set when it was opened,
                                // which is this same dialog.
                                mChangePasswordDialog.dismiss();

                                Toast.makeText(mActivity, getString(R.string.password_successfully_updated), Toast.LENGTH_LONG).show();
                            } else {
                                // A false "success" is treated as a wrong current password: the
                                // dialog is unlocked silently and the error is placed on the
                                // current-password field.
                                onFail(false);

                                currentPasswordInputLayout.setError(getString(R.string.invalid_password));
                                currentPasswordInput.requestFocus();
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String tag) {
                            // Network errors and offline state both restore the dialog and show
                            // the generic retry toast.
                            onFail(true);
                        }

                        @Override
                        public void onOffline(String tag) {
                            onFail(true);
                        }
                    }, TAG);
                }
            }
        });
    }

    /**
     * Takes the dialog's layouts as parameters because they are local to openChangePasswordDialog
     * and are not stored in fields.
     */
    public void resetChangePasswordErrors(TextInputLayout currentPasswordInputLayout,
                                          TextInputLayout newPasswordInputLayout,
                                          TextInputLayout newPasswordConfirmationInputLayout
    ) {
        currentPasswordInputLayout.setError(null);
        newPasswordInputLayout.setError(null);
        newPasswordConfirmationInputLayout.setError(null);
    }

    private void disableChangePasswordInputs(EditText currentPasswordInput,
                                             EditText newPasswordInput,
                                             EditText newPasswordConfirmationInput
    ) {
        currentPasswordInput.setEnabled(false);
        newPasswordInput.setEnabled(false);
        newPasswordConfirmationInput.setEnabled(false);
    }

    private void enableChangePasswordInputs(EditText currentPasswordInput,
                                            EditText newPasswordInput,
                                            EditText newPasswordConfirmationInput
    ) {
        currentPasswordInput.setEnabled(true);
        newPasswordInput.setEnabled(true);
        newPasswordConfirmationInput.setEnabled(true);
    }

    /**
     * Maps a register-field type string to an InputType flag. Phone and mobile both get the phone
     * keyboard, and any other string keeps the default 1 (TYPE_CLASS_TEXT). A null type would
     * throw from the string switch.
     */
    private int getInputType(String type){
        int inputType = 1;
        switch (type){
            case "text":
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case "email":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case "phone":
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "mobile":
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "number":
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "password":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
        }
        return inputType;
    }

}
