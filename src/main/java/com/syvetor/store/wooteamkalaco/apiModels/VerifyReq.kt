/*
 * Request body for verifying a mobile number with a code, an optional referral code and the device
 * id.
 */
package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json

data class VerifyReq(
    @Json(name = "mobile")
    val mobile: String,

    @Json(name = "verification_code")
    val verificationCode: Long,

    @Json(name = "refer_code")
    val referCode: String?,

    @Json(name = "device_id")
    val deviceId: String,
)
