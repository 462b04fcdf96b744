/*
 * Translates AppAuth exceptions into this SDK's error types, with one mapping for the login flow
 * and one for token operations. Each mapping compares its input with AppAuth's predefined error
 * constants and falls back to a generic error when nothing matches.
 */
package com.fenvevo.identity.auth.implementation.helper

import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError
import javax.inject.Inject
import net.openid.appauth.AuthorizationException

internal class AuthErrorHelper @Inject constructor() {
    /**
     * A null exception matches no branch and yields GenericError.
     */
    fun getLoginFlowErrorFromException(ex: AuthorizationException?): LoginFlowError =
        when (ex) {
            AuthorizationException.GeneralErrors.NETWORK_ERROR -> LoginFlowError.NetworkError
            AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR -> LoginFlowError.InvalidToken
            else -> LoginFlowError.GenericError
        }

    /**
     * Any other throwable, including one that is not an AuthorizationException, yields
     * GenericError.
     */
    fun getTokenErrorFromException(throwable: Throwable): TokenError = when (throwable) {
        AuthorizationException.GeneralErrors.NETWORK_ERROR -> TokenError.NetworkError
        AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR -> TokenError.UnrecoverableError
        AuthorizationException.TokenRequestErrors.INVALID_REQUEST -> TokenError.UnrecoverableError
        else -> TokenError.GenericError
    }
}
