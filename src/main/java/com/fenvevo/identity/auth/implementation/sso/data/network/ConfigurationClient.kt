/*
 * Fetches an OpenID Connect discovery configuration through AppAuth's callback API and exposes it
 * as a suspending call. fetchFromIssuer gets the parsed issuer URL, and its callback resumes the
 * coroutine with the configuration on success. Otherwise it resumes with an error built by
 * AuthErrorHelper and also logs the failure.
 */
package com.fenvevo.identity.auth.implementation.sso.data.network

import android.net.Uri
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration

internal class ConfigurationClient @Inject constructor(
    private val authErrorHelper: AuthErrorHelper,
    private val identityObservabilityLogger: AuthLoggingContract,
) {

    suspend fun fetchConfiguration(authServiceUrl: String): AuthorizationServiceConfiguration {
        // suspendCoroutine is not cancellable: cancelling the caller does not stop the fetch, and
        // the callback must resume exactly once.
        return suspendCoroutine { continuation ->
            AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(authServiceUrl),
                object : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
                    override fun onFetchConfigurationCompleted(
                        serviceConfiguration: AuthorizationServiceConfiguration?,
                        e: AuthorizationException?,
                    ) {
                        // Only the logger uses this value; when AppAuth passes no exception, a
                        // generic Exception is created so the logger still receives a Throwable.
                        val error = e ?: Exception("Get Discovery Config failed for unknown reason")
                        if (serviceConfiguration != null) {
                            continuation.resume(serviceConfiguration)
                        } else {
                            // The helper gets the possibly null AppAuth exception, not the generic
                            // one built above.
                            continuation.resumeWithException(
                                authErrorHelper.getLoginFlowErrorFromException(
                                    ex = e,
                                ),
                            )

                            // This logging runs after the resume, so the failure is logged even
                            // though the caller has already received it.
                            identityObservabilityLogger.logUnexpectedError(
                                e?.message ?: "Get Discovery Config failed",
                                error,
                            )
                        }
                    }
                },
            )
        }
    }
}
