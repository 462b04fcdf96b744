/*
 * Forces a token refresh on every request while reusing the base provider's flow. The loaded state
 * is flagged as needing a refresh before the AppAuth call. The flag is cleared again just before
 * the state is persisted, so the stored state never keeps the forced flag.
 */
package com.fenvevo.identity.auth.implementation.token

import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.api.contracts.InvalidTokenContract
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import javax.inject.Inject
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService

internal class AppAuthForceRefreshTokenProvider @Inject constructor(
    authorizationService: AuthorizationService,
    repository: AuthRepository,
    identityObservabilityLogger: AuthLoggingContract,
    authErrorHelper: AuthErrorHelper,
    invalidTokenContract: InvalidTokenContract,
    coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
) : AppAuthTokenProvider(
    authorizationService,
    repository,
    identityObservabilityLogger,
    authErrorHelper,
    invalidTokenContract,
    coroutinesDispatcherProvider
) {
    /**
     * Setting the flag makes performActionWithFreshTokens refresh even when the current access
     * token has not expired yet.
     */
    override fun getAuthState(): AuthState {
        return super.getAuthState().apply { needsTokenRefresh = true }
    }

    override fun updateAuthState(authState: AuthState) {
        authState.needsTokenRefresh = false
        super.updateAuthState(authState)
    }
}
