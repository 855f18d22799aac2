/*
 * Retrofit endpoints for SMS login: login posts a LoginReq, verify posts a VerifyReq, and
 * getCustomer loads one customer by id. Each reply is wrapped in a Result, so callers must check
 * it for an error before reading the response.
 */
package com.syvetor.store.wooteamkalaco.api

import com.syvetor.store.wooteamkalaco.apiModels.CustomerRes
import com.syvetor.store.wooteamkalaco.apiModels.LoginReq
import com.syvetor.store.wooteamkalaco.apiModels.LoginRes
import com.syvetor.store.wooteamkalaco.apiModels.VerifyReq
import com.syvetor.store.wooteamkalaco.apiModels.VerifyRes
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SMSLoginAPI {

    @POST("auth/login")
    fun login(@Body req: LoginReq): Observable<retrofit2.adapter.rxjava2.Result<LoginRes>>

    @POST("auth/verify")
    fun verify(@Body req: VerifyReq): Observable<retrofit2.adapter.rxjava2.Result<VerifyRes>>

    /**
     * customerId is substituted into the URL path segment.
     */
    @GET("customers/{customerId}")
    fun getCustomer(@Path("customerId") customerId: Int): Observable<retrofit2.adapter.rxjava2.Result<CustomerRes>>
}
