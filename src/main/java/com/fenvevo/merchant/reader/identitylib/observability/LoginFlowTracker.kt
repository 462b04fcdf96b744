/*
 * Defines the calls the login UI makes to record clicks, screen presentations, the CUBE app-auth
 * step, final results, cancellations and pre-auth migration steps. In the implementation shown,
 * spans are opened by logStartedFlow, autoLoginStarted and appAuthLoginStarted. They are closed by
 * logFlowResult, the cancel methods and appAuthLoginFinished, so the calls must come in those
 * pairs.
 */
package com.fenvevo.merchant.reader.identitylib.observability

interface LoginFlowTracker {
    //Login Button Clicked:
    fun logLoginClicked()

    fun logSignUpProcess(action: String)
    fun logRefactoredLogin(isSSOLoginActivity: Boolean)

    fun logButtonClicked(isSignup: Boolean, isSSOEnabled: Boolean)
    fun logPresentedFlow(isSignup: Boolean, isSSOEnabled: Boolean)

    fun logStartedFlow(isSignup: Boolean, isSSOEnabled: Boolean)

    //App Auth
    fun appAuthLoginStarted()
    fun appAuthLoginFinished(isError: Boolean)

    //Final Flow
    fun autoLoginStarted()
    /**
     * error defaults to null, which reports success. isAutoLogin has no default, so callers that
     * skip error must name it.
     */
    fun logFlowResult(isSignup: Boolean, isSSOEnabled: Boolean, error: Throwable? = null, isAutoLogin: Boolean)
    fun logSSOSignupFlowCancel(errorCode: Int, errorDescription: String?)
    fun logSSOLoginFlowCancel()
    fun logMainScreenPresentation(isSignup: Boolean, isSSOEnabled: Boolean, isAutoLogin: Boolean)
    fun logMigrationMainScreenPresented()
    fun logMigrationPreAuthPagePresented()
    fun logCompleteProfilePresentation(isSignup: Boolean, isSSOEnabled: Boolean)
    fun logMigrationStarted()
    /**
     * The defaults let a success be reported with just true.
     */
    fun logMigrationResult(isSucceeded: Boolean, failedStep: String? = null, errorReason: String? = null)
}
