/*
 * Collects a mobile number and turns the login result into UI. The submit click hands the typed
 * number to MobileViewModel, and this fragment observes that view model's loginOutCome. Progress
 * toggles the button's loading display and a failure shows a snackbar. Success writes a Verify
 * state into the SMSLoginViewModel shared with the parent, which then swaps in the verification
 * step.
 */
package com.syvetor.store.wooteamkalaco.fragment.SMSLogin.MobileFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.apiModels.LoginRes
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.SMSLoginViewModel
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import com.google.android.material.textfield.TextInputEditText
import com.saied.home.androidloadingexts.loadX
import org.koin.android.architecture.ext.viewModelByClass
import org.koin.dsl.context.emptyParameters

class MobileFragment : Fragment(){


    val viewModel by viewModelByClass(false, MobileViewModel::class, null, null, emptyParameters())
    /**
     * Passes true where the line above passes false, the same flag SMSLoginFragment uses, so this
     * is the instance whose state the parent observes; writing to it is how this fragment hands
     * off control.
     */
    val parentVeiwModel by viewModelByClass(true, SMSLoginViewModel::class, null, null, emptyParameters())


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewModel.apply {
            loginOutCome.observe(this@MobileFragment,object : Observer<Outcome<LoginRes>> {
                override fun onChanged(outcome: Outcome<LoginRes>) {
                    if(outcome is Outcome.Success)
                        // Only the mobile and showReferer fields of the response are carried
                        // forward into the Verify state.
                        parentVeiwModel.smsLoginStateLiveData.value = SMSLoginViewModel.SMSLoginState.Verify(outcome.data.data.mobile
                            ,outcome.data.data.showReferer)
                    else if (outcome is Outcome.Progress){
                        // loadX receives outcome.loading, so loading(true) set on submit starts
                        // the button's loading display and loading(false) stops it.
                        requireView().findViewById<AppCompatButton>(R.id.submitBtn).loadX(outcome.loading, true)
                    } else if (outcome is Outcome.Failure){
                        CustomSnackbar.make(requireView().findViewById<RelativeLayout>(R.id.rootView),outcome.e).show()
                        // Setting loading(false) re-enters this observer through the Progress
                        // branch, which stops the button's loading display so another number can
                        // be submitted.
                        viewModel.loginOutCome.value = Outcome.loading(false)
                    }

                }
            })
        }

        return inflater.inflate(R.layout.fragment_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.submitLoginRequest(requireView().findViewById<TextInputEditText>(R.id.mobileInptET).text.toString())
            }
        })
    }

}
