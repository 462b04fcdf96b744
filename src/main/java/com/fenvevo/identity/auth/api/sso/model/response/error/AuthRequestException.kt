/*
 * Sealed exceptions giving the reason an authorization request failed, each with a fixed message.
 * Only the request-error case carries extra data: it wraps a login-flow error and builds that
 * error's string form into its message.
 */
package com.fenvevo.identity.auth.api.sso.model.response.error

sealed class AuthRequestException(override val message: String) : Exception(message) {
    object CallerActivityIsNotInitialized :
        AuthRequestException("Initialize the caller activity to request authorization")

    object CallerActivityIsNotActive :
        AuthRequestException("Caller activity is not active")

    /**
     * Because this is a data class, two instances that wrap equal errors compare equal.
     */
    data class AuthRequestError(val loginFlowError: LoginFlowError) :
        AuthRequestException("Auth error: $loginFlowError")

    object AuthRequestActivityResultIsCancelled :
        AuthRequestException("Auth activity result is cancelled")

    object FailedToGetMigrationHint :
        AuthRequestException("Failed to get migration hint")

    object AuthRequestActivityResultDataIsNull :
        AuthRequestException("Auth activity result data is null")
}
