/*
 * Turns an exception from a network call into an ApiResponse.Error with one of two fixed messages.
 * The exception itself is only logged.
 */
package com.fenvevo.base.network.helper

import com.fenvevo.android.logging.Log
import com.fenvevo.base.network.model.ApiResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

public fun <T> handleUnexpectedError(ex: Exception): ApiResponse.Error<T> {
    Log.v("handleUnexpectedError() for $ex")
    // Timeouts, unknown hosts and refused connections give the server-connection message. Any
    // other exception, for example an IllegalStateException, gives the unknown-error message.
    return when {
        ex is SocketTimeoutException ||
            ex is UnknownHostException ||
            ex is ConnectException -> {
            ApiResponse.Error(ERROR_CONNECTING_SERVER)
        }

        else -> {
            ApiResponse.Error(UNKNOWN_ERROR)
        }
    }
}

private const val ERROR_CONNECTING_SERVER = "Error connecting with the server"
private const val UNKNOWN_ERROR = "Unknown error"
