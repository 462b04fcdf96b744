/*
 * Moves a user of the legacy login onto the AppAuth flow. migrate first asks the repository for a
 * pre-auth hint, using the legacy token, email and password. It then either starts a normal login
 * with that hint added to the request parameters, or publishes a failed request state through
 * AuthRequestManager. Both steps run in order inside one suspend call, so login starts only after
 * the hint response has arrived.
 */
package com.fenvevo.identity.auth.implementation.helper.migration

import androidx.appcompat.app.AppCompatActivity
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import com.fenvevo.identity.auth.api.sso.model.request.migration.hint.LegacyLoginData
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import com.fenvevo.identity.auth.implementation.sso.data.migration.PreAuthResponse
import com.fenvevo.identity.auth.implementation.sso.data.network.model.ApiResponse
import com.fenvevo.identity.auth.implementation.sso.manager.AuthRequestManager
import javax.inject.Inject

/**
 * Silences the warning raised by using the deprecated KEY_PRE_AUTH_HINT constant.
 */
@Suppress("DEPRECATION")
internal class AppAuthMigrationHelper @Inject constructor(
    private val authRequestManager: AuthRequestManager,
    private val repository: AuthRepository,
) {
    suspend fun migrate(
        activity: AppCompatActivity,
        authRequestConfig: AuthRequestConfig,
        legacyLoginData: LegacyLoginData,
    ) {
        val response = getAuthHint(legacyLoginData)
        handleAuthHintResponse(activity, authRequestConfig, response)
    }

    private suspend fun getAuthHint(legacyLoginData: LegacyLoginData) = repository.getLoginMigrationHint(
        token = legacyLoginData.token,
        username = legacyLoginData.email,
        password = legacyLoginData.password,
    )

    private suspend fun handleAuthHintResponse(
        activity: AppCompatActivity,
        authRequestConfig: AuthRequestConfig,
        authHintResponse: ApiResponse<PreAuthResponse>,
    ) {
        when (authHintResponse) {
            is ApiResponse.Success -> {
                authRequestManager.login(
                    activity,
                    getUpdatedAuthRequestConfig(
                        authRequestConfig,
                        authHintResponse.data.hint,
                    ),
                )
            }
            is ApiResponse.Error -> {
                // No login is started on error; observers of the request state receive
                // FailedToGetMigrationHint instead.
                authRequestManager.updateAuthRequestResultStateFlow(
                    AuthRequestState.Failed(AuthRequestException.FailedToGetMigrationHint),
                )
            }
        }
    }

    /**
     * Copies the existing params into a new map and puts the hint last, so it replaces any
     * preauth_hint entry already there. For example, params {lang=en} with hint h become {lang=en,
     * preauth_hint=h}, and null params give just {preauth_hint=h}.
     */
    private fun getUpdatedAuthRequestConfig(authRequestConfig: AuthRequestConfig, authHint: String) =
        authRequestConfig.copy(
            params = mutableMapOf<String, String>().apply {
                authRequestConfig.params?.let { putAll(it) }
                put(KEY_PRE_AUTH_HINT, authHint)
            },
        )

    private companion object {
        @Deprecated("Specific use case for pre-auth which may not be available in future")
        const val KEY_PRE_AUTH_HINT = "preauth_hint"
    }
}
