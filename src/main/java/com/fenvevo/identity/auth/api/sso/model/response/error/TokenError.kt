/*
 * Token-fetch failures as singleton objects, delivered through the token callback's error path.
 */
package com.fenvevo.identity.auth.api.sso.model.response.error

sealed class TokenError : AuthError() {
    object GenericError : TokenError()
    object NetworkError : TokenError()
    object UnrecoverableError : TokenError()
}
