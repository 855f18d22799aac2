/*
 * Collects a customer sign-up form, checks it, and posts it as JSON to the store's customers
 * endpoint, closing the host activity when the call succeeds. onCreate reads the shop options to
 * set each field's visibility, whether it is required, its label and its keyboard type.
 * onViewCreated applies those settings to the inflated views and wires both the keyboard Done
 * action and the register button to attemptRegister. attemptRegister validates fields in form
 * order, builds the request body and passes it to NetworkRequests with a listener. That listener
 * either stores the new customer in the shared user session or shows a toast, while showProgress
 * swaps the form for a spinner and showError swaps it back so the user can retry.
 */
package com.syvetor.store.wooteamkalaco.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.RegisterField;
import com.syvetor.store.wooteamkalaco.utils.AdjustEventsTracker;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.Saied.OneSignalUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings fields must be filled in onCreate before onViewCreated reads them. The view fields
 * stay null until onViewCreated runs, which is why setUserVisibleHint checks mFirstNameInput
 * before using it.
 */
public class RegisterFragment extends Fragment {

  private static final String TAG = LoginFragment.class.getSimpleName();
  /**
   * Display flags start as true in onCreate and are overwritten by a matching custom register
   * field. A hidden field is skipped both by its required check and when the request body is
   * built.
   */
  boolean mFirstNameIsVisible;
  boolean mLastNameIsVisible;
  boolean mUsernameIsVisible;
  /**
   * A required flag only matters while its field is visible, because each required check in
   * attemptRegister tests visibility first.
   */
  boolean mFirstNameIsRequire;
  boolean mLastNameIsRequire;
  boolean mUsernameIsRequire;
  /**
   * Labels serve as the input hints and as the prefix of the required-field error, so a missing
   * email shows the email label, a space, then the is_required string.
   */
  String mFirstNameLabel;
  String mLastNameLabel;
  String mUsernameLabel;
  String mEmailLabel;
  String mPasswordLabel;
  /**
   * InputType bit flags that getInputType derives from the raw type strings below.
   */
  int mFirstNameInputType;
  int mLastNameInputType;
  int mUsernameInputType;
  /**
   * Raw type strings taken from the shop options; attemptRegister compares them with "mobile" to
   * decide whether to run validateMobile. Username defaults to the "email" type string while its
   * keyboard type stays plain text.
   */
  String mFirstNameType;
  String mLastNameType;
  String mUsernameType;
  protected ObjectMapper mObjectMapper;
  AppContainer mAppContainer;
  UserSession mUserSession;
  View mRegisterForm;
  ProgressBar mProgressBar;
  TextInputLayout mFirstNameInputLayout;
  TextInputLayout mLastNameInputLayout;
  TextInputLayout mUsernameInputLayout;
  TextInputLayout mEmailInputLayout;
  TextInputLayout mPasswordInputLayout;
  TextInputLayout mReferCodeInputLayout;
  EditText mFirstNameInput;
  EditText mLastNameInput;
  EditText mUsernameInput;
  EditText mEmailInput;
  EditText mPasswordInput;
  EditText mReferCodeInput;
  Button mRegisterButton;
  /**
   * The value "fa" switches the typefaces and turns on the mobile-number rules, and the value is
   * also sent as the locale query parameter.
   */
  String mDefaultLang;
  /**
   * Stays null unless OneSignal reports both a device state and a user id when onCreate runs.
   */
  String mOneSignalRegistrationId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host activity's Application is cast to AppContainer, so the app must use that class.
    // getActivity is non-null here because onCreate runs after the fragment is attached.
    mAppContainer = ((AppContainer) getActivity().getApplication());
    mDefaultLang = mAppContainer.getDefaultLang();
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
    mFirstNameInputType = InputType.TYPE_CLASS_TEXT;
    mLastNameInputType = InputType.TYPE_CLASS_TEXT;
    mUsernameInputType = InputType.TYPE_CLASS_TEXT;
    mFirstNameType = "text";
    mLastNameType = "text";
    mUsernameType = "email";
    // Custom fields apply only when the container flag is set and the option list is present and
    // non-empty; otherwise the defaults above stand.
    if (
        mAppContainer.isHasCustomRegisterFields() &&
        (mAppContainer.getShopOptions() != null) &&
        (mAppContainer.getShopOptions().getCustomRegisterFields() != null) &&
        (mAppContainer.getShopOptions().getCustomRegisterFields().size() > 0)
    ) {
      for (RegisterField registerField : mAppContainer
          .getShopOptions()
          .getCustomRegisterFields()) {
        // Names not matched are ignored, and a later entry with the same name overwrites an
        // earlier one. getName must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (registerField.getName()) {
          case "first_name":
            mFirstNameIsVisible = registerField.isVisible();
            mFirstNameIsRequire = registerField.isRequire();
            mFirstNameLabel = registerField.getTitle();
            mFirstNameInputType = getInputType(registerField.getType());
            mFirstNameType = registerField.getType();
            break;
          case "last_name":
            mLastNameIsVisible = registerField.isVisible();
            mLastNameIsRequire = registerField.isRequire();
            mLastNameLabel = registerField.getTitle();
            mLastNameInputType = getInputType(registerField.getType());
            mLastNameType = registerField.getType();
            break;
          case "username":
            mUsernameIsVisible = registerField.isVisible();
            mUsernameIsRequire = registerField.isRequire();
            mUsernameLabel = registerField.getTitle();
            mUsernameInputType = getInputType(registerField.getType());
            mUsernameType = registerField.getType();
            break;
          // For email and password only the title is taken, so both fields stay visible and
          // required whatever the options say.
          case "email":
            mEmailLabel = registerField.getTitle();
            break;
          case "password":
            mPasswordLabel = registerField.getTitle();
            break;
        }
      }
    }

    // get the shared instance of our User Session
    mUserSession = mAppContainer.getUserSession();
    // If the device state is missing, or it has no user id yet, mOneSignalRegistrationId keeps its
    // null value.
    OSDeviceState device = OneSignal.getDeviceState();
    if (device != null) {
      String userId = device.getUserId();
      if (userId != null) {
        mOneSignalRegistrationId = userId;
      }
    }
    // Configure object mapper
    mObjectMapper = new ObjectMapper();
    // The serialized JSON sometimes doesn't match perfectly the fields found in the POJO so,
    // to avoid some json exceptions, FAIL_ON_UNKNOWN_PROPERTIES is set to false.
    mObjectMapper.configure(
      DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
      false
    );
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState
  ) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_register, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mProgressBar = view.findViewById(R.id.register_progress);
    mFirstNameInputLayout = view.findViewById(R.id.firstNameInputLayout);
    mLastNameInputLayout = view.findViewById(R.id.lastNameInputLayout);
    mUsernameInputLayout = view.findViewById(R.id.usernameInputLayout);
    mEmailInputLayout = view.findViewById(R.id.emailInputLayout);
    mPasswordInputLayout = view.findViewById(R.id.passwordInputLayout);
      mReferCodeInputLayout = view.findViewById(R.id.referCodeInputLayout);
    mFirstNameInput = view.findViewById(R.id.firstNameInput);
    mLastNameInput = view.findViewById(R.id.lastNameInput);
    mUsernameInput = view.findViewById(R.id.usernameInput);
    mEmailInput = view.findViewById(R.id.emailInput);
    mPasswordInput = view.findViewById(R.id.passwordInput);
    mReferCodeInput=view.findViewById(R.id.referInput);
    // Initial focus only; onResume repeats the request and also opens the keyboard.
    mFirstNameInput.requestFocus();
    mRegisterButton = view.findViewById(R.id.registerButton);
    // mDefaultLang must be non-null here. Only the first-name, last-name and refer-code inputs,
    // the register button and the input layouts get the Iran Sans faces; the username, email and
    // password inputs keep the default face.
    if (mDefaultLang.equals("fa")) {
      mFirstNameInputLayout.setTypeface(
        mAppContainer.getIranSansBoldTypeFace()
      );
      mLastNameInputLayout.setTypeface(
        mAppContainer.getIranSansBoldTypeFace()
      );
      mUsernameInputLayout.setTypeface(
              mAppContainer.getIranSansBoldTypeFace()
      );
      mEmailInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
      mPasswordInputLayout.setTypeface(
        mAppContainer.getIranSansBoldTypeFace()
      );
      mFirstNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
      mLastNameInput.setTypeface(mAppContainer.getIranSansRegularTypeFace());
      mRegisterButton.setTypeface(mAppContainer.getIranSansBoldTypeFace());
      mReferCodeInputLayout.setTypeface(mAppContainer.getIranSansBoldTypeFace());
      mReferCodeInput.setTypeface(mAppContainer.getIranSansBoldTypeFace());

    }
      // The refer-code field is shown only when the shop options carry an introduce-to-friends
      // value. It is not part of the custom field list and is never required.
      if(mAppContainer.getShopOptions()!=null&&mAppContainer.getShopOptions().getIntroduceToFriends()!=null){
          mReferCodeInputLayout.setVisibility(View.VISIBLE);
      }else {
          mReferCodeInputLayout.setVisibility(View.GONE);

      }
    mFirstNameInputLayout.setHint(mFirstNameLabel);
    mLastNameInputLayout.setHint(mLastNameLabel);
    mUsernameInputLayout.setHint(mUsernameLabel);
    mEmailInputLayout.setHint(mEmailLabel);
    mPasswordInputLayout.setHint(mPasswordLabel);
    mFirstNameInput.setInputType(mFirstNameInputType);
    mLastNameInput.setInputType(mLastNameInputType);
    mUsernameInput.setInputType(mUsernameInputType);
    // Fields are only ever hidden here, never set to visible, so a visible field keeps whatever
    // visibility the layout gives it.
    if (!mFirstNameIsVisible) {
      mFirstNameInputLayout.setVisibility(View.GONE);
    }
    if (!mLastNameIsVisible) {
      mLastNameInputLayout.setVisibility(View.GONE);
    }
    if (!mUsernameIsVisible) {
      mUsernameInputLayout.setVisibility(View.GONE);
    }
    mRegisterForm = view.findViewById(R.id.register_form);
    mPasswordInput.setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
          // Either a hardware Enter key or the keyboard Done action starts registration. Returning
          // true consumes the event, and any other action returns false so the default handling
          // runs.
          if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
              || id == EditorInfo.IME_ACTION_DONE) {
            attemptRegister();
            return true;
          }
          return false;
        }
      }
    );
    mRegisterButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          attemptRegister();
        }
      }
    );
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
    // post defers the work until the view is attached and laid out, so showSoftInput has a window
    // to target. The flag value 1 equals InputMethodManager.SHOW_IMPLICIT.
    mFirstNameInput.post(
      new Runnable() {
        @Override
        public void run() {
          mFirstNameInput.setFocusableInTouchMode(true);
          mFirstNameInput.requestFocus();
          InputMethodManager lManager = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(mFirstNameInput, 1);
        }
      }
    );
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && mFirstNameInput != null) {
      mFirstNameInput.post(
        new Runnable() {
          @Override
          public void run() {
            mFirstNameInput.setFocusableInTouchMode(true);
            mFirstNameInput.requestFocus();
            InputMethodManager lManager = (InputMethodManager) getActivity()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.showSoftInput(mFirstNameInput, 1);
          }
        }
      );
    }
  }

  /**
   * Clears errors left by the previous attempt, so only the field that fails this time shows one.
   */
  private void resetErrors() {
    mFirstNameInputLayout.setError(null);
    mLastNameInputLayout.setError(null);
    mUsernameInputLayout.setError(null);
    mEmailInputLayout.setError(null);
    mPasswordInputLayout.setError(null);
  }

  /**
   * Returns a localized error message, or null when the value passes. Checks run only when the
   * default language is "fa", so any other language accepts every string. For example
   * "09121234567" (11 characters) and "9121234567" (10 characters) both pass, while "0812345678"
   * fails because it starts with neither prefix.
   */
  private String validateMobile(String str) {
    if ("fa".equals(mAppContainer.getDefaultLang())) {
      if (!str.startsWith("09") && !str.startsWith("9")) {
        return getString(R.string.cell_phone_start_with_09);
      } else if (str.startsWith("09") && (str.length() != 11)) {
        return getString(R.string.cell_phone_should_be_11_digits);
      } else if (str.startsWith("9") && (str.length() != 10)) {
        return getString(R.string.cell_phone_should_be_11_digits);
      }
    }
    return null;
  }

  /**
   * Fields are checked in the order first name, last name, username, email, password. The first
   * failure sets an error, moves focus to that field and returns before any request is sent.
   */
  private void attemptRegister() {
    resetErrors();

    String firstName = mFirstNameInput.getText().toString().trim();
    String lastName = mLastNameInput.getText().toString().trim();
    String username = mUsernameInput.getText().toString().trim();
    String email = mEmailInput.getText().toString().trim();
    // The password is not trimmed, so leading and trailing spaces count toward its length.
    String password = mPasswordInput.getText().toString();
    if (mFirstNameIsVisible && mFirstNameIsRequire && TextUtils.isEmpty(firstName)) {
      mFirstNameInputLayout.setError(mFirstNameLabel + " " + getString(R.string.is_required));
      mFirstNameInput.requestFocus();
      return;
    }
    // The mobile check runs on any non-empty value, even when the field is optional. A valid value
    // starting with "09" loses its first character, so "09121234567" is sent as "9121234567" and
    // both accepted forms reach the server in the same 10-character shape.
    if (mFirstNameIsVisible && !TextUtils.isEmpty(firstName) && mFirstNameType.equals("mobile")) {
      String validateMobileResult = validateMobile(firstName);
      if (validateMobileResult != null) {
        mFirstNameInputLayout.setError(validateMobileResult);
        mFirstNameInput.requestFocus();
        return;
      } else if (firstName.startsWith("09")) {
        firstName = firstName.substring(1);
      }
    }
    if (mLastNameIsVisible && mLastNameIsRequire && TextUtils.isEmpty(lastName)) {
      mLastNameInputLayout.setError(mLastNameLabel + " " + getString(R.string.is_required));
      mLastNameInput.requestFocus();
      return;
    }
    if (mLastNameIsVisible && !TextUtils.isEmpty(lastName) && mLastNameType.equals("mobile")) {
      String validateMobileResult = validateMobile(lastName);
      if (validateMobileResult != null) {
        mLastNameInputLayout.setError(validateMobileResult);
        mLastNameInput.requestFocus();
        return;
      } else if (lastName.startsWith("09")) {
        lastName = lastName.substring(1);
      }
    }
    if (mUsernameIsVisible && mUsernameIsRequire && TextUtils.isEmpty(username)) {
      mUsernameInputLayout.setError(mUsernameLabel + " " + getString(R.string.is_required));
      mUsernameInput.requestFocus();
      return;
    }
    if (mUsernameIsVisible && !TextUtils.isEmpty(username) && mUsernameType.equals("mobile")) {
      String validateMobileResult = validateMobile(username);
      if (validateMobileResult != null) {
        mUsernameInputLayout.setError(validateMobileResult);
        mUsernameInput.requestFocus();
        return;
      } else if (username.startsWith("09")) {
        username = username.substring(1);
      }
    }
    // Email and password are always required, whatever the custom fields say.
    if (TextUtils.isEmpty(email)) {
      mEmailInputLayout.setError(mEmailLabel + " " + getString(R.string.is_required));
      mEmailInput.requestFocus();
      return;
    } else if (!isEmailValid(email)) {
      mEmailInputLayout.setError(getString(R.string.invalid_email_address));
      mEmailInput.requestFocus();
      return;
    }
    if (TextUtils.isEmpty(password)) {
      mPasswordInputLayout.setError(mPasswordLabel + " " + getString(R.string.is_required));
      mPasswordInput.requestFocus();
      return;
    } else if (!isPasswordValid(password)) {
      // The number 5 in the message matches isPasswordValid, where a length above 4 means at least
      // 5 characters.
      mPasswordInputLayout.setError(
        String.format(
          getString(R.string.password_must_be_at_least_n_char),
          5
        )
      );
      mPasswordInput.requestFocus();
      return;
    }
    // The spinner goes up before the body is built. Every failure path below goes through
    // showError, which hides it again. The success path does not hide it, because
    // onRegisterSuccess finishes the activity.
    showProgress(true);
    // Adds a customers path segment and a locale query parameter, such as locale=fa, to the base
    // URL from HttpUrlBuilder.
    String registerApiUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
      .appendPath("customers")
      .appendQueryParameter("locale", mDefaultLang)
      .build()
      .toString();

    try {
      // The registration id stays null when OneSignal has no device state or user id yet, so it is
      // set to an empty string, and a random id is sent in its place.
      if (mOneSignalRegistrationId == null) {
      mOneSignalRegistrationId = "";
    }
      JSONObject customerJsonObject = new JSONObject();
      customerJsonObject.put(
              "device_id",
              mOneSignalRegistrationId
      );
      // A new random UUID is made on each attempt, so retries without a OneSignal id send
      // different device ids.
      if (mOneSignalRegistrationId.isEmpty()) {
        customerJsonObject.put(
                "device_id",
                UUID.randomUUID().toString()
        );
      }

      // Optional fields go into the body only when they are visible and non-empty; mobile-type
      // values have already lost any leading zero above.
      if (mFirstNameIsVisible && !TextUtils.isEmpty(firstName)) {
        customerJsonObject.put("first_name", firstName);
      }
      if (mLastNameIsVisible && !TextUtils.isEmpty(lastName)) {
        customerJsonObject.put("last_name", lastName);
      }
      if (mUsernameIsVisible && !TextUtils.isEmpty(username)) {
        customerJsonObject.put("username", username);
      }
      // The refer code is trimmed and sent only when it is non-empty.
      if(!mReferCodeInput.getText().toString().trim().isEmpty())
        customerJsonObject.put("refer_code", mReferCodeInput.getText().toString().trim());
      customerJsonObject.put("email", email);
      JSONObject shippingJsonObject = new JSONObject();
      shippingJsonObject.put("first_name", firstName);
      shippingJsonObject.put("last_name", lastName);
      shippingJsonObject.put("company", "");
      shippingJsonObject.put("address_1", "969 Market");
      shippingJsonObject.put("address_2", "");
      shippingJsonObject.put("city", "San Francisco");
      shippingJsonObject.put("state", "CA");
      shippingJsonObject.put("postcode", "94103");
      shippingJsonObject.put("country", "US");
      shippingJsonObject.put("email", email);
      shippingJsonObject.put("phone", "(555) 555-5555");
      JSONObject billingJsonObject = new JSONObject();
      billingJsonObject.put("first_name", firstName);
      billingJsonObject.put("last_name", lastName);
      billingJsonObject.put("company", "");
      billingJsonObject.put("address_1", "969 Market");
      billingJsonObject.put("address_2", "");
      billingJsonObject.put("city", "San Francisco");
      billingJsonObject.put("state", "CA");
      billingJsonObject.put("postcode", "94103");
      billingJsonObject.put("country", "US");
      customerJsonObject.put("password", password);

      // The server receives the customer fields wrapped under one key, as {"customer": {...}}.
      JSONObject postBodyJson = new JSONObject();
      postBodyJson.put("customer", customerJsonObject);
      // the body holds the password, so only the target is logged
      Log.d(TAG, "postBodyJson prepared for: " + registerApiUrl);

      // Use Volley Library to Query our REST API
        NetworkRequests.postRequest(
        getContext(),
        registerApiUrl,
        postBodyJson,
        true,
        new NetworkListeners() {
          @Override
          public void onResponse(
                  String responseString, String request
          )
                  throws IOException, JSONException {
            // Keeps only the text from the first '{' to the last '}', so anything around the JSON
            // is dropped. With no brace, indexOf gives -1 and substring(-1, 0) throws
            // StringIndexOutOfBoundsException, which the catch below turns into an error toast.
            try {
              String jsonResponse = responseString.substring(
                responseString.indexOf("{"),
                responseString.lastIndexOf("}") + 1
              );

              // A JSONException here, or from a missing "customer" key, is not caught in this
              // method; onResponse declares it and it leaves through the listener.
              JSONObject jsonResponseJsonObject = new JSONObject(
                jsonResponse
              );

              JSONObject customerJsonObject = jsonResponseJsonObject.getJSONObject(
                "customer"
              );
              Log.d(TAG, "customerJsonObject: " + customerJsonObject);
              // Unknown properties in the response are ignored because of the mapper setting made
              // in onCreate.
              Customer customer = mObjectMapper.readValue(
                customerJsonObject.toString(),
                Customer.class
              );
              // Without the approve plugin the user is signed in at once: the id, the customer
              // JSON and the container's customer are all set. With the plugin only a message is
              // shown and no session data is saved. In both cases onRegisterSuccess then closes
              // the screen.
              if (!mAppContainer.isHasUserApprovePlugin()) { // saving the new customer in the user session
                mUserSession.setUserId(customerJsonObject.getInt("id"));
                // The stored JSON is written back from the Customer object, so it holds only the
                // properties Customer maps, not the raw response.
                mUserSession.setCustomerJson(
                  new JSONObject(mObjectMapper.writeValueAsString(customer))
                );
                mAppContainer.setCustomer(customer);
              } else {
                showMessage(
                  getString(R.string.user_must_approve_message)
                );
              }
              onRegisterSuccess(
                customer
              );
            } catch (StringIndexOutOfBoundsException e) {
              Log.e(TAG, e.getMessage(), e);
              showError(getString(R.string.register_failed_try_again));
            }
          }

          @Override
          public void onError(VolleyError error, String request) {
            // The generic message stays unless the error body parses and holds data.error.
            String errorMsg = getString(R.string.register_failed_try_again);
            if (error != null && null != error.networkResponse) {
              if (error.networkResponse.data != null) {
                try {
                  // The bytes are decoded with the platform default charset.
                  String errorData = new String(
                    error.networkResponse.data
                  );
                  // Expects a body shaped like {"data":{"error":"..."}}. optString falls back to
                  // the generic text when "error" is absent, and a body of any other shape throws
                  // JSONException, which is logged while the generic message is kept.
                  JSONObject errorJsonObject = new JSONObject(errorData);
                  JSONObject errorDataJsonObject = errorJsonObject.getJSONObject(
                    "data"
                  );
                  errorMsg =
                    errorDataJsonObject.optString(
                      "error",
                      getString(R.string.register_failed_try_again)
                    );
                } catch (final JSONException e) {
                  Log.e(
                    TAG,
                    e.getMessage(),
                    e
                  );
                }
              }
            }
            showError(
              errorMsg
            );
          }

          @Override
          public void onOffline(String request) {
            // Being offline gives the same generic retry message as other failures.
            showError(getString(R.string.register_failed_try_again));
          }
        },
        TAG
      );
    } catch (JSONException e) {
      // Reached when building the request body fails; showError then hides the spinner so the form
      // can be used again.
      Log.e(
        TAG,
        e.getMessage(),
        e
      );
      showError(getString(R.string.register_failed_try_again));
    }
  }

  private boolean isEmailValid(String email) {
    // Only checks for an '@', so "a@" passes and "ab" fails.
    return email.contains("@");
  }

  private boolean isPasswordValid(String password) {
    // A length above 4 means at least 5 characters: "abcd" fails and "abcde" passes.
    return password.length() > 4;
  }

  /**
   * Tracks the registration event and sets the OneSignal tags for the customer first, then reports
   * RESULT_OK and finishes the activity; both steps need the fragment to still have an activity.
   */
  private void onRegisterSuccess(Customer customer) throws JSONException {
    AdjustEventsTracker adjustEventsTracker = new AdjustEventsTracker(
        getActivity().getApplication()
      );
    adjustEventsTracker.trackRegisteration();
    OneSignalUtils.INSTANCE.setCustomerTags(customer);
    // report success to the calling activity and close it
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  private void showProgress(final boolean show) {
    // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
    // for very easy animations. If available, use these APIs to fade-in
    // the progress spinner.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      // Each call sets the visibility at once and then animates alpha; onAnimationEnd applies the
      // same visibility again. setListener replaces any earlier listener on the same animator, so
      // the most recent call decides the final state.
      int shortAnimTime = getResources()
        .getInteger(android.R.integer.config_shortAnimTime);
      // Visibility changes before the fade starts, so when the spinner appears the form vanishes
      // at once and its alpha fade only shows when the form comes back.
      mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
      mRegisterForm
        .animate()
        .setDuration(shortAnimTime)
        .alpha(show ? 0 : 1)
        .setListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
          }
        );
      mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
      mProgressBar
        .animate()
        .setDuration(shortAnimTime)
        .alpha(show ? 1 : 0)
        .setListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
          }
        );
    } else {
      // The ViewPropertyAnimator APIs are not available, so simply show
      // and hide the relevant UI components.
      mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
      mRegisterForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Hides the spinner, brings back the form and shows a long toast, so the user can correct the
   * input and try again.
   */
  private void showError(final String error) {
    Log.e(TAG, "Register Error: " + error);
    showProgress(false);
    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
  }

  private void showMessage(final String message) {
    // Unlike showError it leaves the progress state alone; on the approve-plugin path it is
    // followed by onRegisterSuccess.
    Log.e(TAG, "Register message: " + message);
    Toast
      .makeText(getActivity(), message, Toast.LENGTH_LONG)
      .show();
  }

  /**
   * Maps a type string to InputType flags; an unknown string keeps TYPE_CLASS_TEXT, and "phone"
   * and "mobile" both give the phone keypad. For example "email" gives TYPE_CLASS_TEXT combined
   * with TYPE_TEXT_VARIATION_EMAIL_ADDRESS. A null type would throw when the switch runs.
   */
  private int getInputType(String type) {
    int result = InputType.TYPE_CLASS_TEXT;
    switch (type) {
      case "text":
        result = InputType.TYPE_CLASS_TEXT;
        break;
      case "number":
        result = InputType.TYPE_CLASS_NUMBER;
        break;
      case "email":
        result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        break;
      case "password":
        result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        break;
      case "phone":
      case "mobile":
        result = InputType.TYPE_CLASS_PHONE;
        break;
    }
    return result;
  }
}
