/*
 * Keeps observers supplied with fresh access tokens by scheduling a token fetch for the moment the
 * current token expires. Collecting the flow from observeTokenRefresh calls
 * startRefreshTokenIfNeeded, which reads the expiration time from the repository and schedules at
 * most one pending task. A successful fetch emits the token and schedules the next fetch, so
 * refreshes chain while subscribers remain. An error is logged and stops the chain until a new
 * subscription starts it again.
 */
package com.fenvevo.identity.auth.implementation.token

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError
import com.fenvevo.identity.auth.api.token.provider.RefreshTokenProvider
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import com.fenvevo.identity.auth.implementation.helper.TaskScheduler
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.onSubscription

/**
 * This class will provide the user access token refreshing behaviour
 */
internal class AppRefreshTokenProvider @Inject constructor(
    val tokenProvider: TokenProvider,
    private val taskScheduler: TaskScheduler,
    private val repository: AuthRepository,
    private val identityObservabilityLogger: AuthLoggingContract,
) : RefreshTokenProvider {

    /**
     * Handle of the pending refresh task; its remaining delay decides whether another task may be
     * scheduled.
     */
    private var taskScheduled: ScheduledFuture<*>? = null

    private val refreshToken = MutableSharedFlow<String>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )


    /**
     * True only while the stored task still has time left; a null or already-due task counts as
     * none, so a finished task does not block rescheduling.
     */
    private val hasScheduledTask: Boolean
        get() = (taskScheduled?.getDelay(TimeUnit.MILLISECONDS) ?: 0) > 0

    private val hasSubscribers: Boolean
        get() = refreshToken.subscriptionCount.value > 0

    override fun observeTokenRefresh(): SharedFlow<String> {
        // onSubscription runs for each new collector, so every subscription re-checks whether a
        // refresh must be scheduled.
        return refreshToken.onSubscription {
            Log.d("Start observing auto token refresh.")
            startRefreshTokenIfNeeded()
        }
    }

    internal fun startRefreshTokenIfNeeded() {
        // A null expiration is treated as 0, which gives a negative delay, so nothing is
        // scheduled; an expiration 60000 ms ahead schedules the fetch 60000 ms from now.
        val timeToRefresh = (repository
            .getLatestAuthState()
            .getAccessTokenExpirationTime() ?: 0L) - System.currentTimeMillis()

        val isNeededAndPossible = hasSubscribers && timeToRefresh >= 0
        if (isNeededAndPossible && hasScheduledTask.not()) {
            taskScheduled = taskScheduler.schedule(
                delay = timeToRefresh,
                block = {
                    tokenProvider.getToken(
                        callback = object : TokenProvider.TokenCallback {
                            override fun onSuccess(accessToken: String?) {
                                Log.d("Token refreshed with success.")
                                identityObservabilityLogger.logTokenRefreshResult(
                                    isSuccess = true,
                                    tokenError = null,
                                )
                                accessToken?.let { refreshToken.tryEmit(it) }
                                startRefreshTokenIfNeeded()
                            }

                            override fun onError(tokenError: TokenError) {
                                Log.d("Error on auto-refresh token. Error: ${tokenError.message}")
                                identityObservabilityLogger.logTokenRefreshResult(
                                    isSuccess = false,
                                    tokenError = tokenError,
                                )
                            }
                        },
                    )
                },
            )
        }
    }
}
