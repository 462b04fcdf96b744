package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import com.fenvevo.identity.auth.api.sso.model.request.migration.hint.LegacyLoginData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Attempts a login migration using legacy credentials.
 * If any of the legacy credentials is missing or blank,
 * it falls back to the generic hint migration failure handler.
 */
internal class SSOLoginViewModelDoAuthMigrationClosure(
    private val legacyEmail: String?,
    private val legacyPassword: String?,
    private val legacyToken: String?,
    private val model: SSOLoginViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs inside the caller's coroutine and suspends for as long as the auth state flow is
     * collected, so it does not return while collection goes on.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The legacy migration needs all three credentials.
        if (legacyEmail.isNullOrBlank() || legacyPassword.isNullOrBlank() || legacyToken.isNullOrBlank()) {
            // Blank values count as missing too, so a whitespace-only credential is logged as an
            // "initialization" failure.
            model.loginFlowTracker.logMigrationResult(false, "initialization")
            // Fallback to the generic migration error handler if the legacy data is incomplete.
            model.handleMigrationHintFailure()
        } else {
            val authRequestConfig = model.appAuthRequestConfigProvider.getAuthRequestConfig(isMigration = true)
            val legacyLoginData = LegacyLoginData(legacyEmail, legacyPassword, legacyToken)
            // The flow is stored on the model before collecting, so the model keeps the same flow
            // this closure observes.
            model.authRequestStateStateFlow = model.authRequestProvider.migrate(authRequestConfig, legacyLoginData)
            // collectLatest cancels handling of an older state when a newer one arrives, so only
            // the latest result finishes.
            model.authRequestStateStateFlow.collectLatest { result ->
                model.handleAuthRequestResultState(result)
            }
        }
    }
}
