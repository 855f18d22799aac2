package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json
import com.syvetor.store.wooteamkalaco.model.Customer

/**
 * Response to a customer lookup by id.
 */
data class CustomerRes(
    @Json(name = "customer")
    val customer: Customer
)
