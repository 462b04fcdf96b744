/*
 * Receives authentication tracing events for whole flows and single steps and keeps none of them.
 * Start and finish calls need not be paired, because nothing is open between them.
 */
package com.fenvevo.merchant.reader.identitylib.stub

import com.fenvevo.merchant.reader.identitylib.observability.AuthResult
import com.fenvevo.merchant.reader.identitylib.observability.AuthStep
import com.fenvevo.merchant.reader.identitylib.observability.AuthType
import com.fenvevo.merchant.reader.identitylib.observability.LoginTracer
import javax.inject.Inject

class StubLoginTracer @Inject constructor() : LoginTracer {
    override fun authenticationFinished(authResult: AuthResult) {
        // no-op
    }

    override fun authenticationFlowFinished(isSignup: Boolean, isSSOEnabled: Boolean, error: Throwable?, isAutoLogin: Boolean) {
        // no-op
    }

    override fun authenticationFlowStarted(isSignup: Boolean, isSSOEnabled: Boolean) {
        // no-op
    }

    override fun authenticationStarted(authType: AuthType) {
        // no-op
    }

    /**
     * Step and result are both ignored, so a finish with no matching start has no effect.
     */
    override fun authenticationStepFinished(authStep: AuthStep, authResult: AuthResult) {
        // no-op
    }

    override fun authenticationStepStarted(authStep: AuthStep) {
        // no-op
    }
}
