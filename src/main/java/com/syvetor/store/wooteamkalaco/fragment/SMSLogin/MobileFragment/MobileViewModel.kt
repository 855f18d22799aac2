package com.syvetor.store.wooteamkalaco.fragment.SMSLogin.MobileFragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syvetor.store.wooteamkalaco.api.SMSLoginAPI
import com.syvetor.store.wooteamkalaco.apiModels.LoginReq
import com.syvetor.store.wooteamkalaco.apiModels.LoginRes
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

/**
 * Open with the API passed in through the constructor.
 */
open class MobileViewModel(private val smsLoginAPI: SMSLoginAPI) : ViewModel() {


    val loginOutCome = MutableLiveData<Outcome<LoginRes>>()

    /**
     * Login and verify requests; cleared with this view model.
     */
    protected val disposables = CompositeDisposable()

    /**
     * Each call starts a new request; an earlier one is not cancelled, and all are disposed of when
     * this view model is cleared.
     */
    fun submitLoginRequest(mobileNum: String) {
        val loginReq = LoginReq(mobileNum)
        // Set before subscribing so the button shows loading at once.
        loginOutCome.value = Outcome.loading(true)

        // Runs on the io scheduler and delivers on the main thread, since LiveData.value may only
        // be set from the main thread.
        disposables.add(smsLoginAPI.login(loginReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<LoginRes>> {
                    override fun accept(result: Result<LoginRes>) {
                        // Only a Result is handled here; any error that reaches onError has no
                        // handler.
                        loginOutCome.value = Outcome.fromResult(result)
                    }
                }))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
