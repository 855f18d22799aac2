package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json

/**
 * Request body asking for a login code by SMS; the mobile is sent as typed.
 */
data class LoginReq(
    @Json(name = "mobile")
    val mobile: String
)
