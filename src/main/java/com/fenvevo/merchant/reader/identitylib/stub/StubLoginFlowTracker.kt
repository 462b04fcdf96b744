/*
 * Implements every LoginFlowTracker callback as an empty body, so login, signup, migration and SSO
 * cancel events leave no trace and need no particular call order. Callers can invoke any method at
 * any time; flags such as isSignup, isSSOEnabled and isAutoLogin have no effect.
 */
package com.fenvevo.merchant.reader.identitylib.stub

import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker
import javax.inject.Inject

class StubLoginFlowTracker @Inject constructor() : LoginFlowTracker {
    override fun appAuthLoginStarted() {
        // no-op
    }

    override fun appAuthLoginFinished(isError: Boolean) {
        // no-op
    }

    override fun autoLoginStarted() {
        // no-op
    }

    override fun logButtonClicked(isSignup: Boolean, isSSOEnabled: Boolean) {
        // no-op
    }

    override fun logCompleteProfilePresentation(isSignup: Boolean, isSSOEnabled: Boolean) {
        // no-op
    }

    /**
     * The error and the auto-login flag are dropped, so failed and successful flows look the same
     * here.
     */
    override fun logFlowResult(isSignup: Boolean, isSSOEnabled: Boolean, error: Throwable?, isAutoLogin: Boolean) {
        // no-op
    }

    override fun logMigrationStarted() {
        // no-op
    }

    override fun logLoginClicked() {
        // no-op
    }

    override fun logMainScreenPresentation(isSignup: Boolean, isSSOEnabled: Boolean, isAutoLogin: Boolean) {
        // no-op
    }

    override fun logMigrationPreAuthPagePresented() {
        // no-op
    }

    override fun logMigrationMainScreenPresented() {
        // no-op
    }

    override fun logPresentedFlow(isSignup: Boolean, isSSOEnabled: Boolean) {
        // no-op
    }

    /**
     * Failed step and error reason strings are ignored whether or not they are null.
     */
    override fun logMigrationResult(isSucceeded: Boolean, failedStep: String?, errorReason: String?) {
        // no-op
    }

    override fun logRefactoredLogin(isSSOLoginActivity: Boolean) {
        // no-op
    }

    override fun logSignUpProcess(action: String) {
        // no-op
    }

    override fun logSSOLoginFlowCancel() {
        // no-op
    }

    /**
     * The error code and description are discarded, so a cancel reads the same for every code.
     */
    override fun logSSOSignupFlowCancel(errorCode: Int, errorDescription: String?) {
        // no-op
    }

    override fun logStartedFlow(isSignup: Boolean, isSSOEnabled: Boolean) {
        // no-op
    }
}
