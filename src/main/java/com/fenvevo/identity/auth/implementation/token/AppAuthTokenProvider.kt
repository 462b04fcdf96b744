/*
 * Supplies access tokens to callers through a callback and refreshes them with AppAuth when
 * needed. Each getToken call launches a coroutine on the IO dispatcher and takes a shared mutex,
 * so only one refresh runs at a time. It then loads the stored auth state and waits, up to the
 * timeout, for AppAuth's fresh-token callback. On success the mutated state is persisted, the
 * token is delivered and the mutex is released. Failure paths go through handleFailure, which
 * reports the error, releases the mutex and logs the outcome. Subclasses can change how the state
 * is loaded and saved.
 */
package com.fenvevo.identity.auth.implementation.token

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.api.contracts.InvalidTokenContract
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService

internal open class AppAuthTokenProvider @Inject constructor(
    internal val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val identityObservabilityLogger: AuthLoggingContract,
    private val authErrorHelper: AuthErrorHelper,
    private val invalidTokenContract: InvalidTokenContract,
    coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
) : TokenProvider {

    private val coroutineScope = CoroutineScope(coroutinesDispatcherProvider.io)
    /**
     * Held from before the state is loaded until success or handleFailure, so concurrent getToken
     * calls queue up and each one sees the state persisted by the call before it.
     */
    private val mutex = Mutex()

    override fun getToken(callback: TokenProvider.TokenCallback) {
        Log.dAndCrashTracker("getToken() called with: callback = $callback, this=$this")

        // Exceptions thrown inside the launched coroutine are routed to handleFailure, so the
        // callback still receives an error.
        val exceptionHandler = createExceptionHandler(callback)

        coroutineScope.launch(exceptionHandler) {
            Log.dAndCrashTracker("Locking lock")
            mutex.lock()

            val authState = getAuthState()
            // Kept to compare with the result, so the refresh is logged only when the token
            // actually changed.
            val initialAccessToken = authState.accessToken

            val freshTokensResult = getFreshTokens(authState, callback)

            if (freshTokensResult.isFailure) {
                val ex = Exception(freshTokensResult.exceptionOrNull())
                handleFailure(callback, ex)
                return@launch
            }

            Log.dAndCrashTracker("Negotiation for fresh tokens succeeded")
            val freshAccessToken = freshTokensResult.getOrNull()
            // performActionWithFreshTokens updates the AuthState in place, so saving it keeps the
            // refreshed tokens for the next call.
            updateAuthState(authState)

            callback.onSuccess(freshAccessToken)
            Log.dAndCrashTracker("Unlocking lock")
            mutex.unlock()

            // When the same token comes back, no successful refresh is logged.
            if (initialAccessToken != freshAccessToken) {
                Log.dAndCrashTracker("Token has changed")
                identityObservabilityLogger.logTokenRefreshResult(true, null)
            }
        }
    }

    protected open fun getAuthState(): AuthState {
        return repository.getLatestAuthState()
    }

    protected open fun updateAuthState(authState: AuthState) {
        repository.persistAuthState(authState)
    }

    private suspend fun getFreshTokens(
        authState: AuthState,
        callback: TokenProvider.TokenCallback
    ): Result<String?> {
        // A limit of 120_000 ms gives AppAuth two minutes to answer; when it expires, the
        // suspended continuation is cancelled.
        return withTimeout(REFRESH_TOKEN_CALL_TIMEOUT) {
            suspendCancellableCoroutine { continuation ->
                authState.performActionWithFreshTokens(authorizationService) { accessToken, _, ex ->
                    Log.dAndCrashTracker("Token refresh finished")
                    if (ex != null) {
                        Log.d("Failure when refreshing token")
                        continuation.resume(Result.failure(ex))
                    } else {
                        Log.dAndCrashTracker("Success when refreshing token")
                        continuation.resume(Result.success(accessToken))
                    }
                }

                // Cancellation, from the timeout or from the scope, reports an error to the caller
                // through handleFailure; a null cause is replaced with a generic exception.
                continuation.invokeOnCancellation { cancellationException: Throwable? ->
                    Log.dAndCrashTracker("Cancellation when refreshing token")
                    val exception =
                        cancellationException ?: Exception("Cancellation when refreshing token")
                    handleFailure(callback, exception)
                }
            }
        }
    }

    /**
     * Maps the exception to a TokenError and delivers it to the callback. For unrecoverable errors
     * it also triggers the invalid-token handler. It then releases the mutex and logs the failed
     * refresh, so it must be called while the mutex is held.
     */
    internal fun handleFailure(callback: TokenProvider.TokenCallback, ex: Throwable) {
        Log.v("Negotiation for fresh tokens failed, ex = $ex")
        val error = authErrorHelper.getTokenErrorFromException(ex)
        callback.onError(error)

        if (error is TokenError.UnrecoverableError) {
            Log.d("Unrecoverable token error, calling handler")
            invalidTokenContract.onInvalidToken()
        }

        Log.dAndCrashTracker("Unlocking lock")
        mutex.unlock()
        identityObservabilityLogger.logTokenRefreshResult(false, ex)
    }

    private fun createExceptionHandler(callback: TokenProvider.TokenCallback) =
        CoroutineExceptionHandler { _, exception ->
            Log.dAndCrashTracker("Exception when refreshing token")
            handleFailure(callback, exception)
        }

    companion object {
        /**
         * Timeout in milliseconds for one refresh call, passed to withTimeout.
         */
        const val REFRESH_TOKEN_CALL_TIMEOUT = 120_000L
    }
}
