/*
 * Runs the login screen: onCreate reads the language, session, OneSignal device id and optional
 * custom login field settings, and onViewCreated applies those labels and keyboard types to the
 * form. Sign-in from the button or the keyboard goes through attemptLogin, which validates the
 * input, posts the credentials with the device id, and on success fetches the customer record
 * before handing control to the host activity. A separate forgot-password dialog posts the entered
 * login to a reset endpoint and reports the result itself. Every login failure path ends in
 * showError, which brings the form back from the progress spinner; onCreate must have run before
 * onViewCreated because the views read the fields it sets.
 */
package com.syvetor.store.wooteamkalaco.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.activity.LoginRegisterActivity;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.LoginField;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    private static final String TAG = "LoginFragment";

    /**
     * Application object cast in onCreate; it supplies the language, the user session, shop
     * options, typefaces, and holds the logged-in customer after success.
     */
    AppContainer mAppContainer;
    UserSession mUserSession;
    String mDefaultLang;
    /**
     * OneSignal user id read once in onCreate. It stays null when no device state or id exists,
     * and attemptLogin turns null into an empty string so the device_id parameter is always sent.
     */
    String mOneSignalRegistrationId;

    /**
     * Holds the most recently opened forgot-password dialog; the reset request's success handler
     * dismisses whatever this points to at that moment.
     */
    AlertDialog mForgotPasswordDialog = null;

    /**
     * Configured in onCreate and used by the customer callback both to parse the server's customer
     * JSON and to serialize it again for the session.
     */
    protected ObjectMapper mObjectMapper;

    // UI references.
    TextInputLayout mEmailInputLayout;
    EditText mEmailInput;
    TextInputLayout mPasswordInputLayout;
    EditText mPasswordInput;
    View mLoginForm;
    ProgressBar mProgressBar;
    Button mSignInButton;
    View mForgotPasswordButton;

    /**
     * Set in onCreate from defaults or custom login fields, then read by onViewCreated for hints
     * and keyboard type and by attemptLogin for error text and validation; only a type of exactly
     * "mobile" turns on phone-number checks.
     */
    String mUsernameLabel;
    String mPasswordLabel;
    int mUsernameInputType;
    String mUsernameType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the application class is AppContainer; the cast fails with ClassCastException
        // otherwise.
        mAppContainer = (AppContainer) getActivity().getApplication();

        mDefaultLang = mAppContainer.getDefaultLang();
        // Falls back to "fa", which turns on the custom typefaces and is sent as the locale
        // parameter. validateMobile reads the container's language directly, so this fallback does
        // not enable phone checks.
        if (mDefaultLang == null)
            mDefaultLang = "fa";
        mUserSession = mAppContainer.getUserSession();

        // Device state can be null, and so can the user id inside it; in both cases
        // mOneSignalRegistrationId keeps its null default.
        OSDeviceState deviceState = OneSignal.getDeviceState();
        if (deviceState != null) {
            String oneSignalUserId = deviceState.getUserId();
            if (oneSignalUserId != null)
                mOneSignalRegistrationId = oneSignalUserId;
        }

        mObjectMapper = new ObjectMapper();
        // Don't throw an exception when json has unknown fields
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // required for username and password fields
        mUsernameLabel = getString(R.string.username_or_email);
        mPasswordLabel = getString(R.string.password);
        mUsernameInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        mUsernameType = "email";
        // The custom fields override the defaults only when the register-fields flag is on and the
        // shop options hold a non-empty login field list; otherwise the field stays an email-style
        // username.
        if (mAppContainer.isHasCustomRegisterFields() &&
                mAppContainer.getShopOptions() != null &&
                mAppContainer.getShopOptions().getCustomLoginFields() != null &&
                (mAppContainer.getShopOptions().getCustomLoginFields().size() > 0)) {

            // Fields are applied in list order, so if two entries share a name the later one wins.
            // Each name must be non-null because a switch on a null String throws
            // NullPointerException.
            for (LoginField field : mAppContainer.getShopOptions().getCustomLoginFields()) {

                // default is email

                switch (field.getName()) {
                    case "username_login":
                        mUsernameLabel = field.getTitle();
                        // The raw type string is kept beside the keyboard type. For example, a
                        // type of "mobile" gets plain text input through getInputType's default
                        // branch, while attemptLogin still validates it as a phone number because
                        // it compares mUsernameType with "mobile".
                        mUsernameInputType = getInputType(field.getType());
                        mUsernameType = field.getType();
                        break;

                    case "password_login":
                        mPasswordLabel = field.getTitle();
                        break;

                    // Any other field name is ignored here.
                    default:
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the login form.
        mLoginForm = view.findViewById(R.id.loginForm);
        mProgressBar = view.findViewById(R.id.progressBar);

        mEmailInputLayout = view.findViewById(R.id.emailInputLayout);
        mPasswordInputLayout = view.findViewById(R.id.passwordInputLayout);
        mEmailInput = view.findViewById(R.id.emailInput);
        mPasswordInput = view.findViewById(R.id.passwordInput);
        mSignInButton = view.findViewById(R.id.signInButton);
        mForgotPasswordButton = view.findViewById(R.id.forgotPasswordButton);

        // For the "fa" language the bold custom typeface is applied to both input layouts and the
        // sign-in button.
        if (mDefaultLang.equals("fa")){
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mPasswordInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mEmailInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mSignInButton.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        // set username and password field layout
        mEmailInput.setInputType(mUsernameInputType);
        mEmailInputLayout.setHint(mUsernameLabel);
        mPasswordInputLayout.setHint(mPasswordLabel);

        mPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles a hardware Enter key only on ACTION_DOWN, so the matching key-up does
                // not start a second login, and also handles the soft keyboard's Done action.
                // Returning false for other actions leaves them to the default handling.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        || id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgotPasswordDialog();
            }
        });
    }

    /**
     * Visibility hints can arrive before onViewCreated, which is why mEmailInput is checked for
     * null before focusing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When becoming visible, focus the username field and show the keyboard
        if (isVisibleToUser) {

            if (mEmailInput != null)
                mEmailInput.post(new Runnable() {
                    @Override
                    public void run() {
                        mEmailInput.setFocusableInTouchMode(true);
                        mEmailInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.showSoftInput(mEmailInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the focus-and-keyboard step on every resume. No null check is needed because
        // onViewCreated always runs before onResume.
        mEmailInput.post(new Runnable() {
            @Override
            public void run() {
                mEmailInput.setFocusableInTouchMode(true);
                mEmailInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEmailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Called first in attemptLogin so errors from a previous attempt do not stay on a field that
     * is now valid.
     */
    private void resetErrors() {
        mEmailInputLayout.setError(null);
        mPasswordInputLayout.setError(null);
    }

    private void disableAllInputs() {
        mEmailInput.setEnabled(false);
        mPasswordInput.setEnabled(false);
        mSignInButton.setEnabled(false);
    }

    private void enableAllInputs() {
        mEmailInput.setEnabled(true);
        mPasswordInput.setEnabled(true);
        mSignInButton.setEnabled(true);
    }

    /**
     * Returns an error message or null, and checks only when the container's language is "fa". For
     * example, "0912345678" starts with "09" but has 10 characters, so it fails the 11-digit rule;
     * "912345678" starts with "9" but has 9 characters, so it fails the 10-digit rule and gets the
     * same message; anything not starting with "09" or "9" gets the prefix message. Only prefix
     * and length are checked, not whether every character is a digit.
     */
    private String validateMobile(String mobile) {
        if ("fa".equals(mAppContainer.getDefaultLang()) && !mobile.startsWith("09") && !mobile.startsWith("9")) {
            return getString(R.string.cell_phone_start_with_09);
        } else if ("fa".equals(mAppContainer.getDefaultLang()) && (mobile.startsWith("09")) && (mobile.length() != 11)) {
            return getString(R.string.cell_phone_should_be_11_digits);
        } else if ("fa".equals(mAppContainer.getDefaultLang()) && (mobile.startsWith("9")) && (mobile.length() != 10)){
            return getString(R.string.cell_phone_should_be_11_digits);
        }
        return null;
    }

    private void attemptLogin() {
        // Reset errors.
        resetErrors();

        // Store values at the time of the login attempt.
        String emailOrUsername = mEmailInput.getText().toString();
        String password = mPasswordInput.getText().toString();

        Log.d("Login", "User: " + emailOrUsername);

        boolean cancel = false;
        View focusView = null;

        // Fields are checked in order, username first. A mobile username gets prefix and length
        // checks only when it is not empty.
        if (TextUtils.isEmpty(emailOrUsername)) {
            mEmailInputLayout.setError(mUsernameLabel + " " + getString(R.string.is_required));
            focusView = mEmailInput;
            cancel = true;
        } else if (mUsernameType.equals("mobile")) {
            String cellPhoneError = validateMobile(emailOrUsername);
            if (cellPhoneError != null) {
                mEmailInputLayout.setError(cellPhoneError);
                focusView = mEmailInput;
                cancel = true;
            } else {
                // Drops the leading zero so both accepted forms reach the server the same way. For
                // example, "09121234567" becomes "9121234567", and a 10-digit "9…" value is sent
                // unchanged.
                if (emailOrUsername.startsWith("09"))
                    emailOrUsername = emailOrUsername.substring(1);
            }
        }

        // only the first invalid field is reported
        if (!cancel && TextUtils.isEmpty(password)) {
            mPasswordInputLayout.setError(mPasswordLabel + " " + getString(R.string.is_required));
            focusView = mPasswordInput;
            cancel = true;
        }

        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the login request.
            showProgress(true);

            String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("login")
                    .appendQueryParameter("locale", mDefaultLang)
                    .build()
                    .toString();

            // Ensures the device_id parameter is never null.
            if (mOneSignalRegistrationId == null)
                mOneSignalRegistrationId = "";

            Map<String, String> params = new HashMap<>();
            params.put("username", emailOrUsername);
            params.put("password", password);
            params.put("device_id", mOneSignalRegistrationId);

            // send login request
            NetworkRequests.postRequest(mAppContainer, url, params, true, new NetworkListeners() {
                @Override
                public void onResponse(String responseString, String tag) throws IOException, JSONException {
                    try {
                        // Keeps only the text from the first "{" to the last "}", dropping any
                        // text around the JSON. For example, "abc{\"success\":true}xyz" becomes
                        // "{\"success\":true}". If there is no brace, indexOf returns -1 and
                        // substring throws StringIndexOutOfBoundsException, which the catch below
                        // turns into the generic failure message; JSONException is not caught here
                        // and leaves through the throws clause.
                        JSONObject response = new JSONObject(responseString.substring(responseString.indexOf("{"), (responseString.lastIndexOf("}") + 1)));

                        // optBoolean treats a missing or non-boolean "success" as false, so such
                        // replies take the error branch.
                        if (response.optBoolean("success")) {

                            // The user id must sit at data.data.ID; a missing level throws
                            // JSONException out of this callback.
                            int userId = response.getJSONObject("data").getJSONObject("data").getInt("ID");
                            Log.d("Login", "userId: " + userId);
                            // The id is stored before the customer request, so the session already
                            // holds it while the second request is in flight, whatever its
                            // outcome.
                            mUserSession.setUserId(userId);

                            String customerUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                                    .appendPath("customers")
                                    .appendPath(String.valueOf(userId))
                                    .appendQueryParameter("locale", mDefaultLang)
                                    .build()
                                    .toString();

                            // Second request, a GET of customers/{id}; login completes only after
                            // this reply is parsed.
                            NetworkRequests.getRequest(mAppContainer, customerUrl, true, new NetworkListeners() {
                                @Override
                                public void onResponse(String responseString, String tag) throws IOException, JSONException {

                                    try {
                                        JSONObject response = new JSONObject(responseString.substring(responseString.indexOf("{"), (responseString.lastIndexOf("}") + 1)));
                                        JSONObject customerJson = response.getJSONObject("customer");
                                        Customer customer = mObjectMapper.readValue(customerJson.toString(), Customer.class);
                                        Log.d("Customer", customer.toString());

                                        // The customer is round-tripped through the mapper, so the
                                        // session stores the JSON that the Customer model itself
                                        // produces rather than the raw server object.
                                        mUserSession.setCustomerJson(new JSONObject(mObjectMapper.writeValueAsString(customer)));
                                        mAppContainer.setCustomer(customer);
                                        // Called only after both the session and the container
                                        // hold the customer, so the activity sees a complete login
                                        // state.
                                        onLoginSuccess();

                                    } catch (StringIndexOutOfBoundsException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                        showError(getString(R.string.login_failed));
                                    }
                                }

                                @Override
                                public void onError(VolleyError error, String tag) {
                                    showError(getString(R.string.login_failed));
                                }

                                @Override
                                public void onOffline(String tag) {
                                    showError(getString(R.string.login_failed));
                                }
                            }, TAG);
                        } else {
                            // Shows the server's data.error text, falling back to the generic
                            // message when that key is absent; a reply with no "data" object
                            // throws JSONException instead.
                            showError(response.getJSONObject("data").optString("error", getString(R.string.login_failed)));
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        Log.e(TAG, e.getMessage(), e);
                        showError(getString(R.string.login_failed));
                    }
                }

                @Override
                public void onError(VolleyError error, String tag) {
                    String errorString = getString(R.string.login_failed);

                    // Tries to read a server message from the HTTP error body. getString needs
                    // data.error to exist, and any parse failure leaves the generic message in
                    // place.
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            JSONObject response = new JSONObject(new String(error.networkResponse.data));
                            errorString = response.getJSONObject("data").getString("error");
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }

                    showError(errorString);
                }

                @Override
                public void onOffline(String tag) {
                    showError(getString(R.string.login_failed));
                }
            }, TAG);
        }
    }

    /**
     * Builds a new dialog on every call and replaces mForgotPasswordDialog with it.
     */
    private void openForgotPasswordDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog, not a layout in this fragment, hosts the
        // view.
        final View dialogView = inflater.inflate(R.layout.dialog_forgot_password, null);
        dialogBuilder.setView(dialogView);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.main_color));
        if (mDefaultLang.equals("fa")){
            title.setTypeface(mAppContainer.getIranSansRegularTypeFace());

            TextInputLayout textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.emailInputLayout);
            textInputLayout.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        final EditText emailInput = (EditText) dialogView.findViewById(R.id.emailInput);
        if (mDefaultLang.equals("fa")){
            emailInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());

            AppCompatButton send = (AppCompatButton) dialogView.findViewById(R.id.sendRecoveryLinkButton);
            send.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // The dialog is created and shown first; the send handler is then attached to a view
        // inside it.
        mForgotPasswordDialog = dialogBuilder.create();
        mForgotPasswordDialog.show();


        dialogView.findViewById(R.id.sendRecoveryLinkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // swallow touches on the overlay
                dialogView.findViewById(R.id.overLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Input that is empty after trimming never sends a request.
                if (!emailInput.getText().toString().trim().isEmpty()) {

                    // The overlay is brought to the front and faded in over 800 ms, then the
                    // progress view is started and raised above it.
                    dialogView.findViewById(R.id.overLay).setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.overLay).bringToFront();
                    ViewAnimator.animate(dialogView.findViewById(R.id.overLay)).alpha(0, 1).duration(800).start();

                    dialogView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    ((ProgressView) dialogView.findViewById(R.id.progressBar)).start();
                    dialogView.findViewById(R.id.progressBar).bringToFront();

                    String resetPasswordUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("reset_password")
                            .appendQueryParameter("locale", mDefaultLang)
                            .build()
                            .toString();

                    Map<String, String> params = new HashMap<>();
                    // The trimmed text is sent, matching the value checked above.
                    params.put("user_login", emailInput.getText().toString().trim());

                    // Uses the fragment's context rather than the application container used by
                    // the login requests.
                    NetworkRequests.postRequest(getContext(), resetPasswordUrl, params, true, new NetworkListeners() {
                        @Override
                        public void onResponse(String responseString, String tag) throws IOException, JSONException {

                            try {
                                JSONObject response = new JSONObject(responseString.substring(responseString.indexOf("{"), (responseString.lastIndexOf("}") + 1)));

                                // getBoolean throws JSONException if "success" is missing, unlike
                                // the login flow, which treats a missing flag as false.
                                if (response.getBoolean("success")) {
                                    onSuccess();
                                } else {
                                    onFail(response.getJSONObject("data").optString("error", getString(R.string.try_again_error)));
                                }
                            } catch (StringIndexOutOfBoundsException e) {
                                Log.e(TAG, e.getMessage(), e);
                                onFail(getString(R.string.try_again_error));
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String tag) {
                            String errorString = getString(R.string.try_again_error);

                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    JSONObject response = new JSONObject(new String(error.networkResponse.data));
                                    // optString falls back to the retry message when data.error is
                                    // absent; a body that is not JSON or has no "data" object is
                                    // caught and keeps the default.
                                    errorString = response.getJSONObject("data").optString("error", getString(R.string.try_again_error));
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }

                            onFail(errorString);
                        }

                        @Override
                        public void onOffline(String tag) {
                            onFail(getString(R.string.try_again_error));
                        }

                        // Hides the overlay and spinner but leaves the dialog open, so the user
                        // can correct the input and send again.
                        private void onFail(final String error) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            dialogView.findViewById(R.id.overLay).setVisibility(View.GONE);
                            dialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        }

                        // Dismisses the dialog and shows the confirmation on the activity view
                        // with id root, so the host layout must contain that id.
                        private void onSuccess() {
                            mForgotPasswordDialog.dismiss();
                            Snackbar.make(getActivity().findViewById(R.id.root), R.string.password_recovery_email_sent, Snackbar.LENGTH_LONG).show();
                        }
                    }, TAG);

                } else {
                    // Shows a prompt and resets the overlay and spinner to hidden; no request is
                    // made.
                    Toast.makeText(getActivity(), R.string.enter_email_or_username, Toast.LENGTH_LONG).show();
                    dialogView.findViewById(R.id.overLay).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at once and again when each fade ends. For example, with show true
            // the form becomes GONE immediately while its alpha goes to 0, and the spinner becomes
            // VISIBLE while fading to 1; with show false the roles reverse.
            mLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressBar.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            // On older platforms the two views swap visibility with no fade.
            mLoginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shared by every login failure path; it restores the form so the user can try again and shows
     * the message as a long toast.
     */
    private void showError(final String errorMessage) {
        Log.e(TAG, "Login Error: " + errorMessage);
        showProgress(false);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    private void onLoginSuccess() {
        // Requires the host activity to be LoginRegisterActivity; any other host fails the cast
        // with ClassCastException.
        LoginRegisterActivity activity = ((LoginRegisterActivity) getActivity());
        activity.onLoginOrRegisterSuccess();
    }

    /**
     * Maps a server field type to an Android keyboard input type. Unknown types fall back to plain
     * text. "email" and "password" combine the text class with their variation flag.
     */
    private int getInputType(String type) {
        switch (type) {
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
