package com.fenvevo.merchant.reader.identitylib.observability

/** Traces a login: the whole authentication and its steps (SSO, Cube), each ended with a result. */
interface LoginTracer {
    fun authenticationStarted(authType: AuthType)

    fun authenticationStepStarted(authStep: AuthStep)

    /**
     * Ends the step that authenticationStepStarted began with the same AuthStep.
     */
    fun authenticationStepFinished(authStep: AuthStep, authResult: AuthResult)

    fun authenticationFinished(authResult: AuthResult)

    fun authenticationFlowStarted(isSignup: Boolean, isSSOEnabled: Boolean)

    fun authenticationFlowFinished(isSignup: Boolean, isSSOEnabled: Boolean, error: Throwable?, isAutoLogin: Boolean)
}
