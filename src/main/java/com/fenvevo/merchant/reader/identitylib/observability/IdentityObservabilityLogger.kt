/*
 * Declares the login and auth reports the identity code can make. Error arguments default to null,
 * which the implementation logs as a non-error at INFO level.
 */
package com.fenvevo.merchant.reader.identitylib.observability

interface IdentityObservabilityLogger {
    fun logFailedAuth(errorDomain: Throwable? = null)

    fun logLoginMobileSteps(
        isAutoLogin: Boolean,
        step: String,
        country: String?,
        isSuccess: Boolean,
        isNewAuthLogin: Boolean,
        error: Throwable? = null,
    )

    fun logLoginResult(isSuccessful: Boolean)

    fun logAccessTokenCheck(isSuccessful: Boolean)

    fun logException(
        name: String,
        throwable: Throwable,
    )
}
