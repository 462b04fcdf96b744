/*
 * Fetches a token asynchronously through a callback. As a fun interface it can be implemented with
 * a lambda.
 */
package com.fenvevo.identity.auth.api.token.provider

import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError

fun interface TokenProvider {
    fun getToken(callback: TokenCallback)

    interface TokenCallback {
        fun onSuccess(accessToken: String?)
        fun onError(tokenError: TokenError)
    }
}
