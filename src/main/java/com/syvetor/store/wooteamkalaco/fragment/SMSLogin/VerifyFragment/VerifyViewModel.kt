/*
 * Submits an SMS verification code and, once the server accepts it, loads the matching customer,
 * publishing each stage to verifyOutcome as an Outcome. The verify call and the customer request
 * run on the io scheduler and are chained with flatMap, so the customer lookup starts only after a
 * Success verify result. Progress and Failure from either call are turned into Outcome<LoginInfo>,
 * so observers handle one type. Results arrive on the main thread, where LiveData value may be
 * set.
 */
package com.syvetor.store.wooteamkalaco.fragment.SMSLogin.VerifyFragment

import androidx.lifecycle.MutableLiveData

import com.syvetor.store.wooteamkalaco.api.SMSLoginAPI
import com.syvetor.store.wooteamkalaco.apiModels.CustomerRes
import com.syvetor.store.wooteamkalaco.apiModels.VerifyReq
import com.syvetor.store.wooteamkalaco.apiModels.VerifyRes
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.MobileFragment.MobileViewModel
import com.syvetor.store.wooteamkalaco.model.Customer
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyViewModel(private val smsLoginAPI: SMSLoginAPI) : MobileViewModel(smsLoginAPI) {

    /**
     * Observers get a loading value first, then whatever the chain emits; a Success carries both
     * the verify response and the customer.
     */
    val verifyOutcome = MutableLiveData<Outcome<LoginInfo>>()

    fun submitVerifyCode(mobile: String, code: Long, referCode: String?, deviceId: String) {
        verifyOutcome.value = Outcome.loading(true)
        // The subscription is added to disposables inherited from MobileViewModel, so it is
        // tracked with the parent's other subscriptions.
        disposables.add(smsLoginAPI.verify(VerifyReq(mobile, code, referCode, deviceId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { result ->
                when(val outcome = Outcome.fromResult<VerifyRes>(result)) {
                    is Outcome.Success -> {
                        // once verified, load the customer and pair it with the verify response
                        smsLoginAPI.getCustomer(outcome.data!!.data.ID)
                            .map { result ->
                                when(val outcomeCus = Outcome.fromResult<CustomerRes>(result)) {
                                    is Outcome.Success -> {
                                        val customer = outcomeCus.data!!.customer
                                        // outcome.data is the verify response from the outer
                                        // flatMap, so both results are combined only at this
                                        // point.
                                        Outcome.success(LoginInfo(outcome.data!!, customer))
                                    }
                                    is Outcome.Progress -> {
                                        Outcome.loading(outcomeCus.loading)
                                    }
                                    is Outcome.Failure -> {
                                        Outcome.failure<LoginInfo>(outcomeCus.e)
                                    }
                                }
                            }
                    }
                    is Outcome.Progress -> {
                        // A non-success verify result skips the customer call; Observable.just
                        // wraps it so every flatMap branch returns the same Observable type.
                        Observable.just(Outcome.loading<LoginInfo>(outcome.loading))
                    }
                    is Outcome.Failure -> {
                        Observable.just(Outcome.failure<LoginInfo>(outcome.e))
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The preceding observeOn puts this on the main thread; setting LiveData value
                // from another thread throws.
                verifyOutcome.value = it
            })

    }

    /**
     * A plain class rather than a data class, so two instances compare by reference.
     */
    class LoginInfo(val verifyRes: VerifyRes, val customer: Customer)

}
