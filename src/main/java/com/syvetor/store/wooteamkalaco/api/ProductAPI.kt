/*
 * Retrofit endpoint that fetches a product's variations by inserting the id into the path.
 */
package com.syvetor.store.wooteamkalaco.api

import com.syvetor.store.wooteamkalaco.apiModels.VariationsResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface ProductAPI {
    @GET ("get_product_variation/{prodID}")
    /**
     * Failures come back inside the Result, not through onError.
     */
    fun getVariations(
        @Path ("prodID") prodID: Int
    ): Observable<retrofit2.adapter.rxjava2.Result<VariationsResponse>>
}
