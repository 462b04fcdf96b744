/*
 * Runs the login screen's sign-in and reports each outcome to the UI as a one-shot
 * OnAuthLoginAction on onLoginAction. login builds an auth request config from the optional hint
 * and collects the provider's state stream. Failures are logged and then mapped to specific
 * actions. The two caller-activity errors are rethrown, so showAuthHandler turns them into a
 * generic error. A separate flag makes returning to login after a completed session emit one
 * welcome-screen event.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenvevo.base.analytics.observability.FirebaseWrapper
import com.fenvevo.base.common.util.Event
import com.fenvevo.base.common.util.SingleLiveEvent
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException
import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.AppAuthRequestConfigProvider
import com.fenvevo.optimizely.OptimizelyAnalytics
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LoginViewModel(
    private val firebaseWrapper: FirebaseWrapper,
    private val optimizelyAnalytics: OptimizelyAnalytics,
    private val appAuthRequestConfigProvider: AppAuthRequestConfigProvider,
    private val authRequestProvider: AuthRequestProvider,
    private val identityObservabilityLogger: IdentityObservabilityLogger,
) : ViewModel() {
    // This flag indicates that the login flow was completed successfully
    var isLoginCompleted: Boolean = false

    var isAutoLogin: Boolean = false

    /**
     * Only handleReturningToLoginAfterLogout sets this, and it always sets true.
     */
    private val _shouldShowWelcomeScreen = MutableLiveData<Event<Boolean>>()
    val shouldShowWelcomeScreen: LiveData<Event<Boolean>> = _shouldShowWelcomeScreen

    private val _onLoginAction = SingleLiveEvent<OnAuthLoginAction>()
    val onLoginAction: LiveData<OnAuthLoginAction> = _onLoginAction

    /**
     * Ignores modelClass and always builds a LoginViewModel, so the unchecked cast holds only when
     * a LoginViewModel is requested.
     */
    class Factory @Inject constructor(
        private val firebaseWrapper: FirebaseWrapper,
        private val optimizelyAnalytics: OptimizelyAnalytics,
        private val appAuthRequestConfigProvider: AppAuthRequestConfigProvider,
        private val authRequestProvider: AuthRequestProvider,
        private val identityObservabilityLogger: IdentityObservabilityLogger
    ) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LoginViewModel(
                firebaseWrapper,
                optimizelyAnalytics,
                appAuthRequestConfigProvider,
                authRequestProvider,
                identityObservabilityLogger
            ) as T
        }
    }

    /**
     * Sends the same identifier to both Firebase and Optimizely so their data lines up for one
     * user.
     */
    fun userUpdated(userIdentifier: String) {
        firebaseWrapper.setUserIdentifier(userIdentifier)
        optimizelyAnalytics.setUserID(userIdentifier)
    }

    /**
     * Called when a user tries to log in using the login screen
     */
    fun login(loginHint: String? = null): Job {
        // Any exception thrown by the config provider, by the auth provider or by
        // handleLoginException ends this coroutine and goes to showAuthHandler. The returned Job
        // lets the caller cancel the flow.
        return viewModelScope.launch(showAuthHandler) {
            // collectLatest cancels the handling of one state when the next state arrives.
            authRequestProvider.login(appAuthRequestConfigProvider.getAuthRequestConfig(loginHint))
                .collectLatest { authRequestState ->
                    when (authRequestState) {
                        is AuthRequestState.Failed -> {
                            identityObservabilityLogger.logFailedAuth(authRequestState.exception)
                            handleLoginException(authRequestState.exception)
                        }
                        // No action is posted while the request is in progress.
                        AuthRequestState.InProgress -> Unit
                        is AuthRequestState.Succeeded -> sendAction(
                            action = OnAuthLoginAction.Succeeded(authRequestState.token)
                        )
                    }
                }
        }
    }

    /**
     * Does nothing unless isLoginCompleted is true. Clearing it afterwards means a repeat call
     * emits nothing until the flag is set again.
     */
    fun handleReturningToLoginAfterLogout() {
        if (!isLoginCompleted) return
        _shouldShowWelcomeScreen.value = Event(true)
        isLoginCompleted = false
    }

    private fun handleLoginException(authRequestException: AuthRequestException) {
        when {
            // These cases compare by equality against singleton error objects, while
            // AuthRequestError is matched by type because it carries a loginFlowError.
            authRequestException == AuthRequestException.AuthRequestActivityResultDataIsNull -> {
                sendAction(action = OnAuthLoginAction.NullDataFailure)
            }
            authRequestException == AuthRequestException.AuthRequestActivityResultIsCancelled -> {
                sendAction(action = OnAuthLoginAction.AuthCancelled)
            }
            authRequestException is AuthRequestException.AuthRequestError -> {
                sendAction(
                    action = OnAuthLoginAction.AuthRequestError(
                        loginFlowError = authRequestException.loginFlowError
                    )
                )
            }
            // Rethrowing ends the collection, and the UI receives AuthRequestError(GenericError)
            // through showAuthHandler instead of a specific action.
            authRequestException == AuthRequestException.CallerActivityIsNotActive ||
                    authRequestException == AuthRequestException.CallerActivityIsNotInitialized -> {
                throw authRequestException
            }
            else -> {
                "handleSignupException is called with authRequestException = $authRequestException"
            }
        }
    }

    /**
     * Handler that catches exceptions that happen in the execution of the flow that kickstarts the
     * login flow
     */
    private val showAuthHandler = CoroutineExceptionHandler { _, _ ->
        sendAction(action = OnAuthLoginAction.AuthRequestError(loginFlowError = LoginFlowError.GenericError))
    }

    /**
     * postValue allows calls from whatever thread runs the collector or the handler. If several
     * values are posted before the main thread runs, only the latest is delivered.
     */
    private fun sendAction(action: OnAuthLoginAction) {
        _onLoginAction.postValue(action)
    }
}
