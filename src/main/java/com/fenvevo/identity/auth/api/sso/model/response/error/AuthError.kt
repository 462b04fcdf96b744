/*
 * Sealed Throwable that is the common base of the login-flow and token error hierarchies.
 */
package com.fenvevo.identity.auth.api.sso.model.response.error

sealed class AuthError : Throwable()
