/*
 * Turns the callback-based token provider into a suspend function. The coroutine suspends until
 * the provider calls back, then resumes with the token on success or with null on error.
 */
package com.fenvevo.identity.auth.api.token.extensions

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun TokenProvider.getAccessToken(): String? = suspendCoroutine {
    Log.dAndCrashTracker("getAccessToken() called")
    getToken(object : TokenProvider.TokenCallback {
        override fun onSuccess(accessToken: String?) {
            Log.d("fetched token")
            it.resume(accessToken)
            if (accessToken == null) Log.e("Fetched token is null")
        }

        override fun onError(tokenError: TokenError) {
            Log.e("Unable to fetch token")
            // Every error becomes null, so callers cannot tell a failure apart from a null token.
            it.resume(null)
        }
    })
}
