/*
 * Fetches one page of category posts and publishes its state through blogPostsOutcome: a loading
 * outcome at once, then the converted Retrofit result.
 */
package com.syvetor.store.wooteamkalaco.fragment.PostsFragment

import androidx.lifecycle.MutableLiveData
import com.syvetor.store.wooteamkalaco.api.BlogApi
import com.syvetor.store.wooteamkalaco.apiModels.BlogPostsResponse
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import com.pezeshki.android.patient.scafolding.general.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

class BlogPostsViewModel(val blogApi: BlogApi) : BaseViewModel() {
    val blogPostsOutcome = MutableLiveData<Outcome<BlogPostsResponse>>()

    fun getBlogPosts(catId: Int? = null, page: Int = 1) {
        // The value is assigned directly, so this method must be called on the main thread.
        blogPostsOutcome.value = Outcome.loading(true)

        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // subscription is kept in disposables from BaseViewModel.
        disposables.add(
            blogApi.getCategoryPosts(catId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Result<BlogPostsResponse>> {
                    blogPostsOutcome.value = Outcome.fromResult(it)
                })
        )
    }
}
