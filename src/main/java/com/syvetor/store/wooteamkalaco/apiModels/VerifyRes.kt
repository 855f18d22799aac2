/*
 * Verification response: a success flag plus data holding the returned numeric ID.
 */
package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json

data class VerifyRes(
    @Json(name = "success")
    val success: Boolean,

    @Json(name = "data")
    val data: Data
) {
    data class Data(
        @Json(name = "ID")
        val ID: Int
    )
}
