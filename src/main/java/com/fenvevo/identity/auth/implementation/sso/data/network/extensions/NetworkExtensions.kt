package com.fenvevo.identity.auth.implementation.sso.data.network.extensions

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.implementation.sso.data.network.model.ApiResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps an exception to a user-facing Error: timeouts, unknown hosts and refused connections read
 * as a connection problem, anything else as unknown.
 */
internal fun <T : Any> handleUnexpectedError(ex: Exception): ApiResponse.Error<T> {
    Log.v("handleUnexpectedError() for $ex")
    return when (ex) {
        is SocketTimeoutException,
        is UnknownHostException,
        is ConnectException,
        -> ApiResponse.Error("Error connecting with the server")

        else -> ApiResponse.Error("Unknown error")
    }
}
