/*
 * Outcomes the login view model posts to its observer: a token on success, two fixed failure
 * kinds, or an error carrying a LoginFlowError.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin

import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError

sealed interface OnAuthLoginAction {
    data class Succeeded(val token: String) : OnAuthLoginAction
    object NullDataFailure : OnAuthLoginAction
    object AuthCancelled : OnAuthLoginAction
    data class AuthRequestError(val loginFlowError: LoginFlowError) : OnAuthLoginAction
}
