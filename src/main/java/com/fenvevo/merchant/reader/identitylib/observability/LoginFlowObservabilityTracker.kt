/*
 * Records login, signup and pre-auth migration milestones as observability data, and hands span
 * bookkeeping to the injected LoginTracer. Most methods build a fresh parameter map and choose a
 * tag: signup_flow, login_flow, preauth_flow or login_refactor. They pass that same map to both an
 * INFO LogEvent and a LogMetric, and send the event before the metric. autoLoginStarted,
 * appAuthLoginStarted and appAuthLoginFinished only drive the tracer. logStartedFlow,
 * logFlowResult and the two cancel methods call the tracer before writing their own logs. Wherever
 * isSignup and isSSOEnabled appear, they select the tag and the auth_type value.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import com.fenvevo.identity.auth.implementation.di.IdentityObservability
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.event.LogLevel
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Held as a singleton, so every caller shares one instance and the LoginTracer it was given, whose
 * span state must match across start, step and finish calls.
 */
@Singleton
class LoginFlowObservabilityTracker @Inject constructor(
    @IdentityObservability private val observabilityProvider: ObservabilityProvider,
    private val loginTracer: LoginTracer,
) : LoginFlowTracker {

    /**
     * Reuses logButtonClicked with both flags false, which yields tag login_flow, action
     * login_clicked and auth_type in_app.
     */
    override fun logLoginClicked() {
        logButtonClicked(
            isSignup = false,
            false,
        )
    }

    /**
     * Only opens the root auto-login span in the tracer; no event or metric is logged, and no step
     * span is started here.
     */
    override fun autoLoginStarted() {
        loginTracer.authenticationStarted(AuthType.AUTO_LOGIN)
    }

    override fun logRefactoredLogin(isSSOLoginActivity: Boolean) {
        val logTag = "login_refactor"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["is_refactored_login"] = LogParameterValue.BooleanLiteral(isSSOLoginActivity)
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * action is passed through as given, while auth_type is fixed to sso whatever the caller does.
     */
    override fun logSignUpProcess(action: String) {
        val logTag = "signup_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral(action)
        logParameters["auth_type"] = LogParameterValue.StringLiteral("sso")
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * The tracer opens its spans before any log is written, so a later logFlowResult or cancel
     * call has spans to close.
     */
    override fun logStartedFlow(isSignup: Boolean, isSSOEnabled: Boolean) {
        loginTracer.authenticationFlowStarted(isSignup, isSSOEnabled)
        // The click event is only logged for signup or SSO. For example, isSignup=false and
        // isSSOEnabled=false skips it and logs only present with view login and auth_type in_app.
        // isSignup=true and isSSOEnabled=false logs signup_clicked and then present with view
        // signup.
        if (isSignup || isSSOEnabled) {
            logButtonClicked(isSignup, isSSOEnabled)
        }
        logPresentedFlow(isSignup, isSSOEnabled)
    }

    /**
     * Maps the two flags onto tag, action and auth_type. For example, isSignup=true and
     * isSSOEnabled=true gives tag signup_flow, action signup_clicked and auth_type sso.
     */
    override fun logButtonClicked(isSignup: Boolean, isSSOEnabled: Boolean) {
        val logTag = if (isSignup) "signup_flow" else "login_flow"
        val action = if (isSignup) "signup_clicked" else "login_clicked"
        val authType = if (isSSOEnabled) "sso" else "in_app"

        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral(action)
        logParameters["auth_type"] = LogParameterValue.StringLiteral(authType)

        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * Uses the same tag and auth_type mapping as logButtonClicked, but action is always present
     * and view names the screen, signup or login.
     */
    override fun logPresentedFlow(isSignup: Boolean, isSSOEnabled: Boolean) {
        val logTag = if (isSignup) "signup_flow" else "login_flow"
        val view = if (isSignup) "signup" else "login"
        val authType = if (isSSOEnabled) "sso" else "in_app"

        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("present")
        logParameters["view"] = LogParameterValue.StringLiteral(view)
        logParameters["auth_type"] = LogParameterValue.StringLiteral(authType)

        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)

        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    override fun appAuthLoginStarted() {
        loginTracer.authenticationStepStarted(AuthStep.CUBE)
    }

    /**
     * isError picks ERROR or SUCCESS for the CUBE step span; no event or metric is emitted.
     */
    override fun appAuthLoginFinished(isError: Boolean) {
        loginTracer.authenticationStepFinished(AuthStep.CUBE, if (isError) AuthResult.ERROR else AuthResult.SUCCESS)
    }

    override fun logFlowResult(
        isSignup: Boolean,
        isSSOEnabled: Boolean,
        error: Throwable?,
        isAutoLogin: Boolean,
    ) {
        // Spans are closed first, then auth_finished is logged. isAutoLogin only reaches the
        // tracer and is not written to the parameters.
        loginTracer.authenticationFlowFinished(isSignup, isSSOEnabled, error, isAutoLogin)
        val logTag = if (isSignup) "signup_flow" else "login_flow"

        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        val authType = if (isSSOEnabled) "sso" else "in_app"
        logParameters["action"] = LogParameterValue.StringLiteral("auth_finished")
        logParameters["auth_type"] = LogParameterValue.StringLiteral(authType)
        if (error != null) {
            // The error key exists only for a non-null error. Because message is nullable and
            // toString() is called on it, an exception without a message is logged as the text
            // null.
            logParameters["error"] = LogParameterValue.StringLiteral(error.message.toString())
        }

        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    override fun logSSOSignupFlowCancel(errorCode: Int, errorDescription: String?) {
        // Ends the tracer spans with CANCELLED before the cancel is logged.
        loginTracer.authenticationFinished(AuthResult.CANCELLED)

        val logTag = "signup_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("auth_canceled")
        // The code is stored as text, so 401 becomes "401". A null description becomes an empty
        // string, so both keys are always present.
        logParameters["error_code"] = LogParameterValue.StringLiteral(errorCode.toString())
        logParameters["error_description"] = LogParameterValue.StringLiteral(errorDescription ?: "")

        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * Counterpart of logSSOSignupFlowCancel with the same CANCELLED tracer call and auth_canceled
     * action, but under login_flow and with no error fields.
     */
    override fun logSSOLoginFlowCancel() {
        loginTracer.authenticationFinished(AuthResult.CANCELLED)

        val logTag = "login_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("auth_canceled")
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    override fun logMainScreenPresentation(
        isSignup: Boolean,
        isSSOEnabled: Boolean,
        isAutoLogin: Boolean,
    ) {
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("present")
        logParameters["view"] = LogParameterValue.StringLiteral("main")
        logParameters["auth_type"] = LogParameterValue.StringLiteral(if (isSSOEnabled) "sso" else "in_app")

        // auto_login is added only for login. isSignup=false with isAutoLogin=true gives
        // login_flow with auto_login=true, while for signup isAutoLogin is dropped.
        if (!isSignup) {
            logParameters["auto_login"] = LogParameterValue.BooleanLiteral(isAutoLogin)
        }

        val logTag = if (isSignup) "signup_flow" else "login_flow"
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * Pre-auth migration screens share the preauth_flow tag and are told apart by view: main here,
     * preauth in logMigrationPreAuthPagePresented.
     */
    override fun logMigrationMainScreenPresented() {
        val logTag = "preauth_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("present")
        logParameters["view"] = LogParameterValue.StringLiteral("main")
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * Same shape as logPresentedFlow, with view fixed to complete_profile.
     */
    override fun logCompleteProfilePresentation(
        isSignup: Boolean,
        isSSOEnabled: Boolean,
    ) {
        val logTag = if (isSignup) "signup_flow" else "login_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("present")
        logParameters["view"] = LogParameterValue.StringLiteral("complete_profile")
        logParameters["auth_type"] = LogParameterValue.StringLiteral(if (isSSOEnabled) "sso" else "in_app")

        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    override fun logMigrationPreAuthPagePresented() {
        val logTag = "preauth_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("present")
        logParameters["view"] = LogParameterValue.StringLiteral("preauth")
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    /**
     * Records only action start, with no view or auth_type.
     */
    override fun logMigrationStarted() {
        val logTag = "preauth_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        logParameters["action"] = LogParameterValue.StringLiteral("start")

        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }

    override fun logMigrationResult(isSucceeded: Boolean, failedStep: String?, errorReason: String?) {
        val logTag = "preauth_flow"
        val logParameters: HashMap<String, LogParameterValue> = HashMap()
        // success is always set. failed_step and error_reason are added only on failure, and null
        // inputs are logged as empty strings.
        if (isSucceeded) {
            logParameters["success"] = LogParameterValue.BooleanLiteral(true)
        } else {
            logParameters["success"] = LogParameterValue.BooleanLiteral(false)
            logParameters["failed_step"] = LogParameterValue.StringLiteral(failedStep ?: "")
            logParameters["error_reason"] = LogParameterValue.StringLiteral(errorReason ?: "")
        }
        // Both outcomes get action present and view main, so a result shares action and view with
        // logMigrationMainScreenPresented and differs from it only by the success keys.
        logParameters["action"] = LogParameterValue.StringLiteral("present")
        logParameters["view"] = LogParameterValue.StringLiteral("main")
        val logEvent = LogEvent(logTag, logParameters, LogLevel.INFO)
        val logMetric = LogMetric(logTag, logParameters)
        observabilityProvider.eventLogger.logEventSupport(logEvent)
        observabilityProvider.metricLogger.logMetricSupport(logMetric)
    }
}
