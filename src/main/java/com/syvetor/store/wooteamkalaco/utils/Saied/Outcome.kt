/*
 * Models a request as progress, success with data, or failure with a message. fromResult turns a
 * Retrofit RxJava2 Result into one of these. Network errors and unsuccessful HTTP responses go
 * through ErrorParser to get the message text.
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import retrofit2.adapter.rxjava2.Result
import java.io.IOException

sealed class Outcome<T> {

    data class Progress<T>(var loading: Boolean) : Outcome<T>()
    data class Success<T>(var data: T) : Outcome<T>()
    data class Failure<T>(val e: String) : Outcome<T>()

    companion object {
        fun <T> loading(isLoading: Boolean): Outcome<T> = Progress(isLoading)

        fun <T> success(data: T): Outcome<T> = Success(data)

        fun <T> failure(e: String): Outcome<T> = Failure(e)

        @Throws(IOException::class)
        fun <T> fromResult(result: Result<T>): Outcome<T> {
            return if (result.isError) {
                failure(ErrorParser.parseNetworkError(result.error()))
            } else {
                // A Result that is not an error and also has no response throws here instead of
                // returning Failure.
                val response = result.response() ?: throw Exception("No network Error but null Response")
                when (response.isSuccessful) {
                    true -> {
                        val data = response.body()!!
                        success(data)
                    }
                    false -> failure(ErrorParser.parseApiError(response.errorBody()!!))
                }
            }
        }
    }
}
