/*
 * Declares the data operations the auth code relies on: saving, reading and clearing the AppAuth
 * state, loading the server configuration, and requesting a migration hint. In AppAuthRepository,
 * the two suspend members are the ones that make network requests.
 */
package com.fenvevo.identity.auth.implementation.sso.data

import com.fenvevo.identity.auth.implementation.sso.data.migration.PreAuthResponse
import com.fenvevo.identity.auth.implementation.sso.data.network.model.ApiResponse
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration

internal interface AuthRepository {
    fun persistAuthState(authState: AuthState)

    suspend fun fetchConfiguration(authServiceUrl: String): AuthorizationServiceConfiguration

    fun getLatestAuthState(): AuthState

    fun clearAuthState()

    suspend fun getLoginMigrationHint(
        token: String,
        username: String,
        password: String,
    ): ApiResponse<PreAuthResponse>
}
