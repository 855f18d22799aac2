/*
 * Holds the blog screen's category state: the fetch outcome, the selected category id and the
 * loaded list. getCategories runs the API call on the IO scheduler, delivers the result on the
 * main thread and adds the subscription to the inherited disposables.
 */
package com.syvetor.store.wooteamkalaco.activity.BlogActivityNew

import androidx.lifecycle.MutableLiveData

import com.syvetor.store.wooteamkalaco.api.BlogApi
import com.syvetor.store.wooteamkalaco.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import com.pezeshki.android.patient.scafolding.general.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BlogViewModel(val blogApi: BlogApi): BaseViewModel() {
    val categoriesOutcome = MutableLiveData<Outcome<BlogCategoriesResponse>>()
    val categoryIdLiveData = MutableLiveData<Int>()
    /**
     * Assigned by the activity on a successful fetch; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var categories: List<BlogCategoriesResponse.Data.Category>

    val currentCategory: BlogCategoriesResponse.Data.Category
        get() {
            // Throws when no loaded category has the selected id.
            return categories.firstOrNull { it.catID == categoryIdLiveData.value }!!
        }

    // Distinct JVM name so it does not clash with the categories property getter
    @JvmName("getCategories_2")
    fun getCategories(){
        // Set before subscribing so the spinner shows at once.
        categoriesOutcome.value = Outcome.loading(true)
        val disposable = blogApi.getBlogCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                categoriesOutcome.value = Outcome.fromResult(it)
            }
        disposables.add(disposable)
    }
}
