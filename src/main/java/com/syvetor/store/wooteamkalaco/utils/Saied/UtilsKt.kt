/*
 * Serializes an object to JSON using Moshi's adapter for its reified class.
 */
@file:JvmName("UtilsKt")

package com.syvetor.store.wooteamkalaco.utils.Saied

import com.squareup.moshi.Moshi

inline fun <reified T : Any> getJsonString(target: T, moshi: Moshi): String {
    return moshi.adapter(T::class.java).toJson(target)
}
