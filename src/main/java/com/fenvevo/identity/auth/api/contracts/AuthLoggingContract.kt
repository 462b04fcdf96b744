/*
 * Declares logging hooks for unexpected errors and for the outcomes of token refreshes.
 */
package com.fenvevo.identity.auth.api.contracts

import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError

interface AuthLoggingContract {
    fun logUnexpectedError(name: String, throwable: Throwable)
    /**
     * Logs a refresh outcome with an optional TokenError as the detail.
     */
    fun logTokenRefreshResult(
        isSuccess: Boolean,
        tokenError: TokenError? = null
    )

    /**
     * Logs the same outcome with an optional Throwable as the detail.
     */
    fun logTokenRefreshResult(
        isSuccess: Boolean,
        errorDomain: Throwable? = null
    )
}
