package com.fenvevo.merchant.reader.identitylib.observability

/** A step of a login: the SSO sign-in, then the Cube (JSON-RPC) login; [stepName] names its span. */
enum class AuthStep(val stepName: String) {
    /**
     * The stepName strings label spans; keep them stable.
     */
    SSO("auth.step.sso"),
    CUBE("auth.step.cube"),
}
