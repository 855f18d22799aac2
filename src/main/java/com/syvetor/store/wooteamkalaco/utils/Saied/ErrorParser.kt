package com.syvetor.store.wooteamkalaco.utils.Saied

import android.util.Log
import com.android.volley.VolleyError
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.ResponseBody
import java.io.IOException
import java.net.SocketTimeoutException

object ErrorParser {
    private const val SERVER_ERROR_MESSAGE = "خطای سرور. لطفا کمی بعد دوباره تلاش کنید."
    private val moshi = Moshi.Builder().build()

    /**
     * @param throwable This is the ERROR (throwable) we get from RxJava2 Result (not the whole result, only the error)
     * @return Farsi error message
     */

    fun parseNetworkError(throwable: Throwable?): String {
        // SocketTimeoutException is checked first because it is a subclass of IOException and
        // would otherwise get the generic offline message.
        return when (throwable) {
            is SocketTimeoutException -> "پاسخی از سرور دریافت نشد. (timeout)"
            is IOException -> "دسترسی به شبکه وجود ندارد. لطفا ارتباط اینترنت خود را بررسی کنید"
            else -> throwable?.message ?: "خطای ناشناس"
        }
    }

    /**
     * @param errResponse This is the ErrorBody (ResponseBody from OkHttp) we get from RxJava2 Result (not the whole result, only the error)
     * @return Farsi error message
     */

    @Throws(IOException::class)
    fun parseApiError(errResponse: ResponseBody?): String {
        // string() consumes the body, so the body cannot be read again after this call.
        return if (errResponse != null) {
            //It's a JSON like: {"data":{"error":"..."}}
            parseJsonError(errResponse.string()).also { Log.d(LOG_TAG, "Api Error. API err message: $it") }

        }else {
            SERVER_ERROR_MESSAGE
        }
    }

    /**
     * @param err This is the Volley Error of a failed request
     * @return Farsi error message
     */

    fun parseApiError(err: VolleyError): String {
        // A missing networkResponse or data yields an empty string, which falls through to the
        // generic server message.
        val errStr = String(err.networkResponse?.data ?: "".toByteArray())
        return if (errStr.isNotEmpty()) {
            //It's a JSON like: {"data":{"error":"..."}}
            parseJsonError(errStr).also { Log.d(LOG_TAG, "Api Error. API err message: $it") }
        }
        else {
            SERVER_ERROR_MESSAGE
        }

    }


    @Suppress("UNCHECKED_CAST")
    private fun parseJsonError(errStr: String): String {
        // Malformed JSON, a missing "data" or "error" key, or a wrong value type all
        // yield the generic server message.
        return try {
            val type = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
            // A body that is the JSON literal null makes fromJson return null, and the !! throws.
            val errMap = moshi.adapter<Map<String , Any>>(type).fromJson(errStr)!!
            val data = errMap["data"] as Map<String, Any>
            (data["error"] as String).also { Log.d(LOG_TAG, it) }
        } catch (e: Exception) {
            Log.d(LOG_TAG, e.toString())
            SERVER_ERROR_MESSAGE
        }
    }
}
