/*
 * Loads a product's variations and publishes them through LiveData. getVariations first sets a
 * loading outcome, then runs the API call on the io scheduler and delivers the wrapped Result into
 * variationsOutcome on the main thread. stateLiveData and addToCartProductVariationsData are
 * exposed but never set here. The single CompositeDisposable ties every request to the view
 * model's lifetime.
 */
package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syvetor.store.wooteamkalaco.api.ProductAPI
import com.syvetor.store.wooteamkalaco.apiModels.VariationsResponse
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariationsData
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.Result


class BuyBtnDialogViewModel(val productAPI: ProductAPI) : ViewModel() {

    /**
     * Reading this before some caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var addToCartProductVariationsData: AddToCartProductVariationsData
    val stateLiveData: MutableLiveData<BuyDialogState> = MutableLiveData()
    val variationsOutcome: MutableLiveData<Outcome<VariationsResponse>> = MutableLiveData()
    private val disposables = CompositeDisposable()

    fun getVariations(productID: Int){
        // setValue must run on the main thread, so getVariations must be called from it; observers
        // see loading before any result.
        variationsOutcome.value = Outcome.loading(true)
        // The subscription is disposed in onCleared, so the callback does not arrive after the
        // view model is cleared.
        disposables.add(productAPI.getVariations(productID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<VariationsResponse>> {
                    override fun accept(result: Result<VariationsResponse>) {
                        variationsOutcome.value = Outcome.fromResult(result)
                    }
                }))
    }

    override fun onCleared() {
        // Disposing rather than clearing also cancels any subscription added later.
        disposables.dispose()
        super.onCleared()
    }

}
