/*
 * Accepts every identity observability event and records nothing, so any caller can log without
 * setup or ordering.
 */
package com.fenvevo.merchant.reader.identitylib.stub

import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger
import javax.inject.Inject

class StubIdentityObservabilityLogger @Inject constructor() : IdentityObservabilityLogger {
    override fun logAccessTokenCheck(isSuccessful: Boolean) {
        // no-op
    }

    override fun logException(name: String, throwable: Throwable) {
        // no-op
    }

    override fun logFailedAuth(errorDomain: Throwable?) {
        // no-op
    }

    /**
     * All six arguments are discarded, including the error.
     */
    override fun logLoginMobileSteps(
        isAutoLogin: Boolean,
        step: String,
        country: String?,
        isSuccess: Boolean,
        isNewAuthLogin: Boolean,
        error: Throwable?
    ) {
        // no-op
    }

    override fun logLoginResult(isSuccessful: Boolean) {
        // no-op
    }
}
