/*
 * Hosts the two-step SMS login in R.id.fragContainer and switches steps by replacing the child
 * fragment whenever SMSLoginViewModel's state changes. The view model is shared with
 * MobileFragment, which posts a Verify state after a successful login; a Mobile state brings the
 * number entry back. The container is first filled with MobileFragment once the view exists.
 */
package com.syvetor.store.wooteamkalaco.fragment.SMSLogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.MobileFragment.MobileFragment
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.VerifyFragment.VerifyFragment
import org.koin.android.architecture.ext.viewModelByClass
import org.koin.dsl.context.emptyParameters

class SMSLoginFragment : Fragment() {

    /**
     * Passing true, as MobileFragment does for its parent view model, lets both fragments reach
     * the same state LiveData.
     */
    val viewModel by viewModelByClass(true, SMSLoginViewModel::class, null, null, emptyParameters())


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        // Observing with the view's lifecycle as owner means the child transactions only run while
        // this fragment's view is at least started.
        viewModel.smsLoginStateLiveData.observe(viewLifecycleOwner, object : Observer<SMSLoginViewModel.SMSLoginState> {
            override fun onChanged(smsLoginState: SMSLoginViewModel.SMSLoginState) {
                if(smsLoginState is SMSLoginViewModel.SMSLoginState.Mobile)

                    // The Mobile step slides in from the right, and Verify uses the mirrored
                    // animations, so going back plays as the reverse.
                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                        .replace(R.id.fragContainer, MobileFragment ())
                        .commit()
                else if(smsLoginState is SMSLoginViewModel.SMSLoginState.Verify)
                    // The number and showReferer flag from the state are handed to VerifyFragment
                    // through its newInstance factory.
                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.fragContainer, VerifyFragment.newInstance(smsLoginState.mobileNum
                        ,smsLoginState.showReferer))
                        .commit()
            }
        })

        return inflater.inflate(R.layout.fragment_smslogin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Runs on every view creation and without animation, so a recreated view starts on the
        // number step; replace keeps a single child in the container.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragContainer, MobileFragment ())
            .commit()
    }
}
