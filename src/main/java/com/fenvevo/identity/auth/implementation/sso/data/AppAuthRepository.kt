/*
 * Implements AuthRepository. It keeps the AppAuth AuthState in AuthStorage, fetches the
 * authorization server configuration through ConfigurationClient, and requests the legacy-login
 * migration hint from LoginMigrationHintApi. Storage calls run on the caller's thread, while
 * configuration fetching is moved to the IO dispatcher. An exception thrown by the hint request
 * comes back as an ApiResponse value instead of propagating.
 */
package com.fenvevo.identity.auth.implementation.sso.data

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider
import com.fenvevo.identity.auth.implementation.sso.data.migration.LoginMigrationHintApi
import com.fenvevo.identity.auth.implementation.sso.data.migration.PreAuthRequest
import com.fenvevo.identity.auth.implementation.sso.data.migration.PreAuthResponse
import com.fenvevo.identity.auth.implementation.sso.data.network.ConfigurationClient
import com.fenvevo.identity.auth.implementation.sso.data.network.extensions.handleUnexpectedError
import com.fenvevo.identity.auth.implementation.sso.data.network.extensions.getResponseFromBody
import com.fenvevo.identity.auth.implementation.sso.data.network.model.ApiResponse
import com.fenvevo.identity.auth.implementation.sso.data.storage.AuthStorage
import javax.inject.Inject
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration

internal class AppAuthRepository @Inject constructor(
    private val configurationClient: ConfigurationClient,
    private val prefManager: AuthStorage,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
    private val loginMigrationHintApi: LoginMigrationHintApi,
) : AuthRepository {
    override fun persistAuthState(authState: AuthState) {
        Log.v("persistAuthState() called with: authState = $authState")
        prefManager.setAuthState(authState)
    }

    override fun getLatestAuthState(): AuthState {
        Log.v("getLatestAuthState() called")
        return prefManager.getAuthState()
    }

    override fun clearAuthState() {
        Log.v("clearAuthState() called")
        // Clearing is done by storing null, not by a separate delete call.
        prefManager.setAuthState(null)
    }

    override suspend fun fetchConfiguration(authServiceUrl: String): AuthorizationServiceConfiguration {
        Log.v("fetchConfiguration() called with: authServiceUrl = $authServiceUrl")
        // Switching to the IO dispatcher moves the configuration request off the caller's
        // dispatcher, for example the main one.
        return withContext(coroutinesDispatcherProvider.io) {
            configurationClient.fetchConfiguration(authServiceUrl)
        }
    }

    override suspend fun getLoginMigrationHint(
        token: String,
        username: String,
        password: String,
    ): ApiResponse<PreAuthResponse> {
        // Only the username is logged; the token and password are left out.
        Log.v("getLoginMigrationHint() called with: username = $username")
        return try {
            val response = loginMigrationHintApi.requestAuthenticationHint(
                "Bearer $token",
                PreAuthRequest(
                    username = username,
                    password = password,
                ),
            )
            getResponseFromBody(response, PreAuthResponse::class.simpleName)
        } catch (e: Exception) {
            // Any Exception from the request or from reading its body is turned into an
            // ApiResponse by handleUnexpectedError, so callers only branch on the response type.
            handleUnexpectedError(e)
        }
    }
}
