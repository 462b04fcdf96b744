/*
 * Login-flow failures, each a singleton object, that can be thrown or passed on as auth errors.
 */
package com.fenvevo.identity.auth.api.sso.model.response.error

sealed class LoginFlowError : AuthError() {
    object LocationPermissionDenied : LoginFlowError()
    object GenericError : LoginFlowError()
    object NetworkError : LoginFlowError()
    object InvalidToken : LoginFlowError()
}
