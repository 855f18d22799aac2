/*
 * Screen for entering the SMS code sent to a mobile number, plus an optional referer, to finish
 * login. newInstance puts the number and the referer flag into the arguments, and lazy properties
 * read them back. Clicks go to VerifyViewModel, and the fragment reacts to two LiveData outcomes:
 * verifyOutcome covers code verification and, on success, fills UserSession and hands off to
 * LoginRegisterActivity; loginOutCome covers resending the code. The change-number link sets the
 * SMSLoginViewModel state shared with the parent back to mobile entry.
 */
package com.syvetor.store.wooteamkalaco.fragment.SMSLogin.VerifyFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syvetor.store.wooteamkalaco.AppContainer
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.UserSession
import com.syvetor.store.wooteamkalaco.activity.LoginRegisterActivity
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.SMSLoginViewModel
import com.syvetor.store.wooteamkalaco.model.Customer
import com.syvetor.store.wooteamkalaco.utils.Saied.CountDownTextViewController
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import com.onesignal.OneSignal
import com.saied.home.androidloadingexts.loadX
import com.squareup.moshi.Moshi
import kotlinx.android.synthetic.main.fragment_verify.*
import kotlinx.android.synthetic.main.fragment_verify.view.*
import org.json.JSONObject
import org.koin.android.architecture.ext.sharedViewModel
import org.koin.android.architecture.ext.viewModel
import org.koin.android.ext.android.inject

private const val MOBILE_ARG_TAG = "MOBILE_ARG_TAG"
private const val SHOW_REFERER_TAG = "SHOW_REFERER_TAG"

class VerifyFragment : Fragment() {
    private val showReferer: Boolean by lazy { requireArguments().getBoolean(SHOW_REFERER_TAG) }

    /**
     * The string template turns a missing argument into the text "null" rather than a Kotlin null.
     */
    private val getMobile: String by lazy { "${requireArguments().getString(MOBILE_ARG_TAG)}" }

    /**
     * Copied from getMobile in onViewCreated and used for both verifying and resending.
     */
    private var mobileNum: String = ""

    @Suppress("PrivatePropertyName")
    val userSession: UserSession by lazy { (requireActivity().application as AppContainer).userSession }

    @Suppress("PrivatePropertyName")
    val viewModel: VerifyViewModel by viewModel()

    @Suppress("PrivatePropertyName")
    val parentVeiwModel: SMSLoginViewModel by sharedViewModel()

    /**
     * Keeps "test" whenever initDeviceId finds no OneSignal device state or user id.
     */
    var oneSignalDeviceId = "test"

    val moshi: Moshi by inject()

    lateinit var countDownTextViewController: CountDownTextViewController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Progress toggles the submit button's loading state, and Success saves the session.
        viewModel.verifyOutcome.observe(viewLifecycleOwner) { outcome ->
            if (outcome is Outcome.Success) onLoginSuccess(outcome.data)
            else if (outcome is Outcome.Progress) requireView().submitBtn.loadX(outcome.loading, useFrameLayout = true)
            else if (outcome is Outcome.Failure) {
                CustomSnackbar.make(rootView, outcome.e).show()
                // Replacing the Failure with Progress(false) stops the button spinner and means a
                // later observer receives no stale Failure, so the snackbar is not shown again.
                viewModel.verifyOutcome.value = Outcome.loading(false)
            }
        }
        viewModel.loginOutCome.observe(viewLifecycleOwner) { outcome ->
            if (outcome is Outcome.Success) {
                CustomSnackbar.make(rootView, getString(R.string.code_resent_msg)).show()
                // After showing the resent message, resetting the value keeps the message from
                // reappearing when the view is recreated.
                viewModel.loginOutCome.value = Outcome.loading(false)
            } else if (outcome is Outcome.Progress) {
                // The submit button stays disabled while a resend is in flight, so no verification
                // can start during it.
                requireView().submitBtn.isEnabled = !outcome.loading
                requireView().retryClickable.loadX(outcome.loading)
            } else if (outcome is Outcome.Failure) {
                renderError(outcome.e)
                viewModel.loginOutCome.value = Outcome.loading(false)
            }
        }
        return inflater.inflate(R.layout.fragment_verify, container, false)
    }

    private fun renderError(e: String) = CustomSnackbar.make(rootView, e).show()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initDeviceId()

        mobileNum = getMobile

        view.submitBtn.setOnClickListener {
            try {
                // Non-numeric input such as "12a4", or an empty field, gives null here, and the
                // catch turns it into a snackbar.
                if ("${view.codeInptET.text}".toLongOrNull() == null) throw Exception("Error parsing code")
                // The referer text is sent even when its wrapper is hidden.
                viewModel.submitVerifyCode(mobileNum, "${view.codeInptET.text}".toLong(), "${view.refererInptET.text}", oneSignalDeviceId)
            } catch (e: Exception) {
                renderError(e.message ?: getString(R.string.error))
            }
        }

        view.changeNumberClickable.setOnClickListener {
            parentVeiwModel.smsLoginStateLiveData.value = SMSLoginViewModel.SMSLoginState.Mobile()
        }

        // Resends to the same number, and the result arrives through loginOutCome.
        view.retryClickable.setOnClickListener { viewModel.submitLoginRequest(mobileNum) }

        view.refererWrapper.visibility = if (showReferer) View.VISIBLE else View.GONE

        countDownTextViewController = CountDownTextViewController(view.retryClickable, R.string.retry_sms_login_schema, R.string.retry)

        view.codeInptET.requestFocus()
    }

    private fun onLoginSuccess(loginInfo: VerifyViewModel.LoginInfo) {
        userSession.userId = loginInfo.verifyRes.data.ID
        // The customer is serialized to a JSON string with Moshi and then wrapped in a JSONObject
        // for the session.
        userSession.customerJson = JSONObject(moshi.adapter(Customer::class.java).toJson(loginInfo.customer))
        (requireActivity() as LoginRegisterActivity).onLoginOrRegisterSuccess()
    }

    private fun initDeviceId() {
        // The safe calls leave the default id in place when OneSignal has not yet registered the
        // device.
        OneSignal.getDeviceState()?.userId?.let { oneSignalDeviceId = it }
    }

    companion object {
        @Suppress("FunctionName")
        fun newInstance(mobile: String, showReferer: Boolean): VerifyFragment = VerifyFragment().apply {
            // These arguments must be present, because the lazy properties use requireArguments,
            // which throws if none were set.
            arguments = Bundle().apply {
                putString(MOBILE_ARG_TAG, mobile)
                putBoolean(SHOW_REFERER_TAG, showReferer)
            }
        }
    }
}
