package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json

/**
 * Response to an SMS login request: the mobile the code went to, in the form to send back with
 * the code, and whether to offer the refer-code box (a mobile not yet registered).
 */
data class LoginRes(
    @Json(name = "data")
    val data: Data
) {
    data class Data(
        @Json(name = "mobile")
        val mobile: String,

        @Json(name = "show_referer")
        val showReferer: Boolean
    )
}
