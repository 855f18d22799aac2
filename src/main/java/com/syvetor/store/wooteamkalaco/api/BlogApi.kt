/*
 * Retrofit endpoints for blog categories and paged posts, each wrapped in a Result so failures
 * arrive as values, not as stream errors.
 */
package com.syvetor.store.wooteamkalaco.api

import com.syvetor.store.wooteamkalaco.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooteamkalaco.apiModels.BlogPostsResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface BlogApi {

    @GET("posts/categories")
    fun getBlogCategories(): Observable<retrofit2.adapter.rxjava2.Result<BlogCategoriesResponse>>

    @GET ("posts")
    /**
     * A null catId drops the category_id query parameter, and page defaults to 1.
     */
    fun getCategoryPosts (
        @Query("category_id") catId: Int? = null,
        @Query("page") page: Int = 1
    ): Observable<retrofit2.adapter.rxjava2.Result<BlogPostsResponse>>



}
