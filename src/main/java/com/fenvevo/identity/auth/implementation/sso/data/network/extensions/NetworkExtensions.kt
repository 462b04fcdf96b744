/*
 * Turns Retrofit outcomes into ApiResponse values. getResponseFromBody maps a received Response to
 * Success or Error, and handleUnexpectedError maps a thrown exception to an Error with a fixed
 * message.
 */
package com.fenvevo.identity.auth.implementation.sso.data.network.extensions

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.implementation.sso.data.network.model.ApiResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Response

internal fun <T : Any> handleUnexpectedError(ex: Exception): ApiResponse.Error<T> {
    Log.v("handleUnexpectedError() for $ex")
    // A timeout, an unresolved host and a refused connection share one connectivity message; any
    // other exception type gets "Unknown error".
    return when (ex) {
        is SocketTimeoutException,
        is UnknownHostException,
        is ConnectException,
        -> ApiResponse.Error("Error connecting with the server")

        else -> ApiResponse.Error("Unknown error")
    }
}

/** The body of a successful [response], else an error that names [name] and the HTTP code. */
internal fun <T : Any> getResponseFromBody(response: Response<T>, name: String?): ApiResponse<T> {
    val body = response.body()
    // A 2xx response with no body, such as a 204, is also treated as an Error.
    return if (response.isSuccessful && body != null) {
        ApiResponse.Success(body)
    } else {
        Log.v("getResponseFromBody() for $name failed with code ${response.code()}")
        ApiResponse.Error("Request for $name failed with code ${response.code()}")
    }
}
