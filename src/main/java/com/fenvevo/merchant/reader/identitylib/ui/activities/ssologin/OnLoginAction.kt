/*
 * Defines a closed set of login-flow events, so a `when` over them can be exhaustive. Outcomes
 * without data are singleton objects; data classes carry a LoginFlowError, an auto-login flag or a
 * URL.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError

sealed class OnLoginAction {
    object FirstSSOLogin : OnLoginAction()
    object LoginCancelled : OnLoginAction()
    data class LoginError(val loginFlowError: LoginFlowError) : OnLoginAction()
    object Logout : OnLoginAction()
    object AutoLogin : OnLoginAction()
    data class AutoLoginSucceeded(val isAutoLogin: Boolean) : OnLoginAction()
    data class AutoLoginErrorMessage(val loginFlowError: LoginFlowError) : OnLoginAction()
    object TerminalSDKTransparentAuthSuccess : OnLoginAction()
    object TerminalSDKTransparentAuthError : OnLoginAction()
    object MigrationFailed : OnLoginAction()
    /**
     * The URL is nullable, so a cancellation may carry no URL.
     */
    data class CancelUnauthenticatedPayment(val url: String?): OnLoginAction()
}
