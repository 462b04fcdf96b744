/*
 * Keeps the span tree for one authentication attempt: a root span in authSpan and one child span
 * per AuthStep in authStepSpans, each activated in the NetworkTracingSpanController while open.
 * authenticationStarted or authenticationFlowStarted should run first, so that step spans get the
 * root as their parent. Steps are then started and finished by key, and authenticationFinished
 * closes the root and sets it back to null. Every span is closed through endWithResult, which
 * stamps status_code from the AuthResult.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import com.fenvevo.base.analytics.observability.exporters.otel.span.NetworkTracingSpanController
import com.fenvevo.identity.auth.implementation.di.IdentityObservability
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.tracking.trace.Span
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LoginTracerImpl @Inject constructor(
    @IdentityObservability private val observabilityProvider: ObservabilityProvider,
    private val networkTracingSpanController: NetworkTracingSpanController,
) : LoginTracer {
    /**
     * The root span of the current attempt, or null when none is open.
     */
    private var authSpan: Span? = null
    /**
     * Open step spans keyed by step; entries are removed as each step finishes.
     */
    private var authStepSpans: MutableMap<AuthStep, Span> = mutableMapOf()

    override fun authenticationStarted(authType: AuthType) {
        authSpan = observabilityProvider.tracer.createSpan("auth." + authType.typeName)
        authSpan?.apply {
            start()
            networkTracingSpanController.activate(this)
        }

    }

    override fun authenticationStepStarted(authStep: AuthStep) {
        // Uses authSpan as it is at this moment as the parent, which is null if no root span was
        // started.
        val authStepSpan = observabilityProvider.tracer.createSpan(authStep.stepName, authSpan)
        authStepSpan.start()
        networkTracingSpanController.activate(authStepSpan)
        authStepSpans[authStep] = authStepSpan
    }

    override fun authenticationStepFinished(authStep: AuthStep, authResult: AuthResult) {
        // A step that was never started or was already finished is ignored.
        authStepSpans[authStep]?.let {
            endWithResult(it, authResult)
            authStepSpans.remove(authStep)
        }
    }

    override fun authenticationFinished(authResult: AuthResult) {
        // Only CANCELLED also ends the open step spans. For SUCCESS or ERROR, any step spans still
        // open stay in the map.
        if (authResult == AuthResult.CANCELLED) {
            authStepSpans.forEach { (_, span) ->
                endWithResult(span, authResult)
            }
            authStepSpans.clear()
        }
        authSpan?.let { endWithResult(it, authResult) }
        authSpan = null
    }

    override fun authenticationFlowStarted(isSignup: Boolean, isSSOEnabled: Boolean) {
        // Signup opens just the root span. Login also opens an SSO or CUBE step span under it.
        authenticationStarted(if (isSignup) AuthType.SIGN_UP else AuthType.LOGIN)
        if (!isSignup) {
            authenticationStepStarted(if (isSSOEnabled) AuthStep.SSO else AuthStep.CUBE)
        }
    }

    override fun authenticationFlowFinished(
        isSignup: Boolean,
        isSSOEnabled: Boolean,
        error: Throwable?,
        isAutoLogin: Boolean,
    ) {
        val authResult = if (error == null) AuthResult.SUCCESS else AuthResult.ERROR
        // Signup finishes no step. Login finishes SSO only when SSO is on and this is not
        // auto-login. For example, isSSOEnabled=true with isAutoLogin=true finishes CUBE.
        if (!isSignup) {
            authenticationStepFinished(
                if (isSSOEnabled && !isAutoLogin) AuthStep.SSO else AuthStep.CUBE,
                authResult,
            )
        }
        authenticationFinished(authResult)
    }

    private fun endWithResult(span: Span, authResult: AuthResult) {
        span.apply {
            // status_code is added to the parameters before end() is called. The span is
            // deactivated in the network controller afterward.
            parameters += mapOf("status_code" to LogParameterValue.IntLiteral(authResult.statusCode))
            end()
            networkTracingSpanController.deactivate(this)
        }
    }
}
