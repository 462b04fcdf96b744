/*
 * Drives merchant sign-in for the reader app and reports each outcome to the screen as a one-shot
 * OnLoginAction. initLogin picks a path: with a cached token it logs in straight away, otherwise
 * it starts an interactive authorization request and watches its state flow, whose success also
 * ends in the access-token login. Separate entry points handle migration from the classic
 * email-and-password login and transparent auth for the Terminal SDK. All paths finish in RPC
 * callbacks that update the identity model, preferences, analytics and the event bus. The flags
 * isAutoLogin, isMigrationInProgress and isLoginCompleted are shared by these paths and decide
 * which branch each callback takes.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.analytics.observability.FirebaseWrapper
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.base.common.util.SingleLiveEvent
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException
import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.merchant.reader.identitylib.event.AuthLoginSuccessEvent
import com.fenvevo.merchant.reader.identitylib.event.LoginConfigurationEvent
import com.fenvevo.merchant.reader.identitylib.event.LoginErrorEvent
import com.fenvevo.merchant.reader.identitylib.event.PrepareForRegularLoginEvent
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.identitylib.network.rpcActions.rpcActionLoginWithAccessToken
import com.fenvevo.merchant.reader.identitylib.network.rpcActions.rpcActionLoginWithPassword
import com.fenvevo.merchant.reader.identitylib.network.rpcEvents.rpcEventLogin
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracking
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.AffiliateModel
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.network.rpcReaderManager
import com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase
import com.fenvevo.migration.MigrationTrialHelper
import com.fenvevo.migration.MigrationTrialIntensity
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.optimizely.OptimizelyAnalytics
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * Needs every collaborator passed in explicitly; the nested Factory supplies them from injection,
 * so new dependencies must be added in both places.
 */
class SSOLoginViewModel(
    private val analytics: Analytics,
    private val optimizelyAnalytics: OptimizelyAnalytics,
    private val identityObservabilityLogger: IdentityObservabilityLogger,
    private val identityPreferencesManager: IdentityPreferencesManager,
    private val readerConfigurationModel: ReaderConfigurationModel,
    private val identityModel: IdentityModel,
    private val remoteConfig: RemoteConfig,
    internal val loginFlowTracker: LoginFlowTracker,
    internal val authRequestProvider: AuthRequestProvider,
    private val cancelConsentUnauthenticatedUseCase: CancelConsentUnauthenticatedUseCase,
    private val loginMigrationTrialHelper: MigrationTrialHelper,
    private val rpcReaderManager: rpcReaderManager,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val firebaseWrapper: FirebaseWrapper,
    private val affiliateModel: AffiliateModel,
    configProvider: ConfigProvider,
    private val eventBusWrapper: EventBusWrapper,
    private val deviceInfo: DeviceInformation,
    internal val appAuthRequestConfigProvider: AppAuthRequestConfigProvider
) : ViewModel() {

    /**
     * Assigned only inside the coroutine launched by initAuthorization, so reading it before that
     * assignment runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var authRequestStateStateFlow: StateFlow<AuthRequestState>

    /**
     * Set by the caller before login starts; when true, the signup-process steps are logged and
     * the value goes into every logFlowResult call.
     */
    var isFirstLoginAfterSignup = false
    var isStartedByAffiliate = false

    /**
     * Set only by migrateToAuthFlow and never cleared here, so after that call the failure
     * handlers below all take the migration branch instead of reporting a normal login error.
     */
    private var isMigrationInProgress = false // Is current login triggered by refactored login migration
    private var isLoginCompleted = false
    /**
     * Starts true and is set false only by initLogin when no authorization exists, which tells
     * onAutoLoginSuccess whether this was a silent or an interactive login.
     */
    private var isAutoLogin = true // true when the user is already authenticated

    /**
     * Installed as the coroutine context of initAuthorization and doAuthMigration, so uncaught
     * exceptions from those launches go to it.
     */
    private val showAuthHandler: CoroutineExceptionHandler =
        SSOLoginViewModelSpecialInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, this)

    /**
     * Both providers get the same user ID and core properties in trackUserProperties.
     */
    private val analyticsProviders: List<Analytics> = listOf(analytics, optimizelyAnalytics)

    /**
     * Private mutable source behind onLoginAction; every emission goes through sendAction.
     */
    private val mutableOnLoginAction = SingleLiveEvent<OnLoginAction>()
    val onLoginAction: LiveData<OnLoginAction> = mutableOnLoginAction
    /**
     * Read once when the view model is built, unlike wasLastLoginOldLogin below, which reads the
     * preference again on every access.
     */
    val isLoggedIn: Boolean = identityModel.isLoggedIn
    val wasLastLoginOldLogin: Boolean
        get() = identityPreferencesManager.wasLastLoginOldLogin
    val isSDK: Boolean = configProvider.isSdk

    /**
     * Returns the launched Job; its body receives the legacy credentials and token obtained by
     * refreshClassicTokenThenMigrate.
     */
    private fun doAuthMigration(legacyEmail: String?, legacyPassword: String?, legacyToken: String?): Job =
        viewModelScope.launch(
            showAuthHandler,
            block = SSOLoginViewModelDoAuthMigrationClosure(legacyEmail, legacyPassword, legacyToken, this)
        )

    /**
     * Shared final step of the cached-token, interactive and migration logins; its result arrives
     * in onAutoLoginSuccess, onAutoLoginError or onAutoLoginErrorMessage.
     */
    private fun doAutoLoginWithAccessToken(accessToken: String) {
        // When not started by affiliate, prepare for regular login
        if (!isStartedByAffiliate) {
            eventBusWrapper.postEvent(PrepareForRegularLoginEvent())
        }

        loginFlowTracker.appAuthLoginStarted()
        val rpcLoginAction = rpcActionLoginWithAccessToken(accessToken)
        // Do auto login with access token
        rpcReaderManager.postAction(rpcLoginAction, true, null, AutoLoginHandler(
            onAutoLoginSuccess = { onAutoLoginSuccess(it.resultObject) },
            onAutoLoginError = { onAutoLoginError(it) },
            onAutoLoginErrorMessage = { errorCode, errorMessage, userReadableErrorMessage, isIOError ->
                onAutoLoginErrorMessage(
                    errorCode,
                    errorMessage,
                    userReadableErrorMessage,
                    isIOError
                )
            }
        ))
        // These flags are written as soon as the action is posted, whatever the RPC outcome turns
        // out to be.
        identityPreferencesManager.setWasLastLoginOldLogin(false)
        identityPreferencesManager.setWasLastLoginNewAuthLogin(true)
    }

    /**
     * Uses the same access-token RPC as a normal login but its own callbacks, so success skips the
     * preference writes, activation-code fetch and user-property tracking done in
     * onAutoLoginSuccess.
     */
    private fun doTerminalSDKTransparentAuth(accessToken: String) {
        val rpcLoginAction = rpcActionLoginWithAccessToken(accessToken)
        // Do auto login with new auth for Terminal SDK
        rpcReaderManager.postAction(rpcLoginAction, true, null, AutoLoginHandler(
            onAutoLoginSuccess = { onTerminalSDKTransparentAuthSuccess(it) },
            onAutoLoginError = {
                sendAction(OnLoginAction.TerminalSDKTransparentAuthError)
                logCubeLoginError()
            },
            onAutoLoginErrorMessage = { _, _, _, _ -> logCubeLoginError() }
        ), false)
    }

    /**
     * Runs after a successful login, using the country that onAutoLoginSuccess has just stored.
     */
    private fun fetchActivationCode() {
        readerConfigurationModel.fetchActivationCode(
            identityPreferencesManager.country,
            rpcReaderManager,
            remoteConfig,
            readerPreferencesManager
        )
    }

    /**
     * Maps each failure reason to its handler; only the migration-hint failure is logged as a
     * migration result here, and the other migration checks happen inside the called handlers.
     */
    private fun handleAuthRequestFailedState(authRequestException: AuthRequestException) {
        when (authRequestException) {
            AuthRequestException.AuthRequestActivityResultDataIsNull -> handleFinalizeLoginWithNullData()
            AuthRequestException.AuthRequestActivityResultIsCancelled -> handleAuthenticationFlowCancelled()
            is AuthRequestException.AuthRequestError -> handleFinalizeLoginError(authRequestException.loginFlowError)
            // Rethrowing leaves handleAuthRequestResultState, so the caller of that method
            // receives this exception and no OnLoginAction is sent.
            AuthRequestException.CallerActivityIsNotActive,
            AuthRequestException.CallerActivityIsNotInitialized -> {
                // This error means the internal flow is broken because caller Activity is not active
                throw authRequestException
            }
            AuthRequestException.FailedToGetMigrationHint -> {
                handleMigrationHintFailure()
                loginFlowTracker.logMigrationResult(false, "get_hint")
            }
        }
    }

    /**
     * The failure is logged before it is dispatched, so it is recorded even when the
     * inactive-caller cases rethrow.
     */
    internal fun handleAuthRequestResultState(authRequestState: AuthRequestState) {
        when (authRequestState) {
            is AuthRequestState.Failed -> {
                identityObservabilityLogger.logFailedAuth(authRequestState.exception)
                handleAuthRequestFailedState(authRequestState.exception)
            }
            AuthRequestState.InProgress -> Unit // We can use this state to display loaders
            is AuthRequestState.Succeeded -> handleFinalizeLoginSuccess(authRequestState.token)
        }
    }

    /**
     * While migrating, a cancel counts both as a failed auth page and a failed migration, so the
     * UI gets MigrationFailed followed by LoginCancelled.
     */
    private fun handleAuthenticationFlowCancelled() {
        if (isMigrationInProgress) {
            logMigrationAuthPageFailed()
            handleMigrationHintFailure()
        }
        logLoginFlowCanceled()
        sendAction(OnLoginAction.LoginCancelled)
    }

    /**
     * During migration the error is reported only as MigrationFailed; the LoginError action and
     * flow result are skipped.
     */
    private fun handleFinalizeLoginError(error: LoginFlowError) {
        if (isMigrationInProgress) {
            handleMigrationHintFailure()
            return
        }

        handleAuthenticationFlowError(error)
        loginFlowTracker.logFlowResult(isFirstLoginAfterSignup, true, error, isAutoLogin)
    }

    /**
     * A success state without a token is treated as an InvalidToken error rather than attempting
     * the RPC login.
     */
    private fun handleFinalizeLoginSuccess(accessToken: String?) {
        if (accessToken == null) {
            handleAuthenticationFlowError(LoginFlowError.InvalidToken)
            loginFlowTracker.logFlowResult(isFirstLoginAfterSignup, true, LoginFlowError.InvalidToken, isAutoLogin)
            return
        }

        doAutoLoginWithAccessToken(accessToken)
    }

    /**
     * Outside migration, a NullPointerException is built only as a value to log and record; it is
     * never thrown.
     */
    private fun handleFinalizeLoginWithNullData() {
        if (isMigrationInProgress) {
            handleMigrationHintFailure()
            return
        }

        val dataIsNullException = NullPointerException("Null data is sent to Finalize Login")
        loginFlowTracker.logFlowResult(isFirstLoginAfterSignup, true, dataIsNullException, isAutoLogin)
        identityObservabilityLogger.logException("authentication", dataIsNullException)
        handleAuthenticationFlowError(LoginFlowError.GenericError)
    }

    /**
     * Handles an error thrown before the authentication flow is finished.
     */
    internal fun handleInitAuthorizationError(throwable: Throwable?) {
        // As in the other failure handlers, migration takes priority and only MigrationFailed is
        // sent.
        if (isMigrationInProgress) {
            handleMigrationHintFailure()
            return
        }

        // A LoginFlowError is passed on as-is; any other Throwable lands in the catch, is logged
        // wrapped with its cause, and is reported as GenericError.
        return try {
            handleAuthenticationFlowError(throwable as LoginFlowError)
            loginFlowTracker.logFlowResult(isFirstLoginAfterSignup, true, throwable, isAutoLogin)
        } catch (e: ClassCastException) {
            identityObservabilityLogger.logException(
                "authorization",
                Throwable("Couldn't cast to LoginFlowError", throwable)
            )
            handleAuthenticationFlowError(LoginFlowError.GenericError)
            loginFlowTracker.logFlowResult(isFirstLoginAfterSignup, true, LoginFlowError.GenericError, isAutoLogin)
        }
    }

    // This can happen when we get a result from migration as null or something goes wrong in fetching the result
    internal fun handleMigrationHintFailure() {
        // Each call counts one failed migration trial, so every failing path that reaches here
        // adds exactly one trial.
        recordMigrationFailedTrial()
        sendAction(OnLoginAction.MigrationFailed)
    }

    /**
     * Records a failed step named cubeLogin for the new-auth login, shared by the regular and
     * Terminal SDK failure callbacks.
     */
    private fun logCubeLoginError() {
        identityObservabilityLogger.logLoginResult(false)
        identityObservabilityLogger.logLoginMobileSteps(isAutoLogin, "cubeLogin", null, isSuccess = false, isNewAuthLogin = true)
    }

    private fun logLoginFlowCanceled() {
        loginFlowTracker.logSSOLoginFlowCancel()
    }

    private fun logMigrationAuthPageFailed() {
        loginFlowTracker.logMigrationResult(false, "auth")
    }

    private fun logRefreshClassicTokenFailed() {
        loginFlowTracker.logMigrationResult(false, "classic_token_refresh")
    }

    /**
     * Reached when the access-token RPC fails without a readable message; the flow is marked
     * finished with an error before any branch.
     */
    private fun onAutoLoginError(isIOError: Boolean) {
        loginFlowTracker.appAuthLoginFinished(true)

        if (isMigrationInProgress) {
            handleMigrationHintFailure()
            loginFlowTracker.logMigrationResult(false, "post_migration")
            return
        }

        // Clearing the stored merchant code and country makes a later login start without the
        // previous merchant's values.
        logCubeLoginError()
        eventBusWrapper.postEvent(LoginErrorEvent())
        identityPreferencesManager.setLastLoggedInMerchantCode(null)
        identityPreferencesManager.country = null

        // An IO failure, for example isIOError = true, posts LoginErrorEvent and clears the stored
        // values but sends no LoginError action, so the screen gets nothing from this path.
        if (!isIOError) {
            handleAuthenticationFlowError(LoginFlowError.GenericError)
        }
    }

    /**
     * Only isIOError is used to pick the error; errorCode and both messages are ignored, and
     * stored preferences are left as they are.
     */
    private fun onAutoLoginErrorMessage(
        errorCode: Int,
        errorMsg: String,
        userReadableErrorMessage: String,
        isIOError: Boolean
    ) {
        loginFlowTracker.appAuthLoginFinished(true)
        if (isMigrationInProgress) {
            loginFlowTracker.logMigrationResult(false, "post_migration")
            handleMigrationHintFailure()
            return
        }

        // For example isIOError = false yields AutoLoginErrorMessage(GenericError), and true
        // yields NetworkError.
        val error = if (isIOError) LoginFlowError.NetworkError else LoginFlowError.GenericError
        sendAction(OnLoginAction.AutoLoginErrorMessage(error))
    }

    /**
     * The identity model is filled from the RPC result first, because the merchant code and
     * country read below come from it.
     */
    private fun onAutoLoginSuccess(jsonObject: JSONObject) {
        identityModel.processEvent(jsonObject)
        identityModel.setIsLoggedInWithAuth(true)
        eventBusWrapper.postEvent(AuthLoginSuccessEvent(jsonObject))
        readerConfigurationModel.processEvent(jsonObject)
        fetchActivationCode()

        if (isFirstLoginAfterSignup) {
            loginFlowTracker.logSignUpProcess("signup_auto_ok")
        }

        LoginFlowTracking.trackLoginSuccess(analytics, true)
        // Interactive logins close the flow timer here with a success, while auto logins skip this
        // step.
        if (!isAutoLogin) {
            loginFlowTracker.appAuthLoginFinished(false)
        }
        loginFlowTracker.logFlowResult(isFirstLoginAfterSignup, true, null, isAutoLogin)
        firebaseWrapper.setUserIdentifier(identityModel.merchantCode)
        identityPreferencesManager.setLastLoggedInMerchantCode(identityModel.merchantCode)
        identityPreferencesManager.country = identityModel.businessCountryCode
        identityPreferencesManager.setLastAccessTokenSuccessfulCheckTimeMillis(System.currentTimeMillis())
        // Only a silent login with a cached token records the previously logged-in merchant.
        if (isAutoLogin) {
            identityPreferencesManager.setPreviouslyLoggedInMerchant(identityModel.merchantCode)
        }
        identityObservabilityLogger.logLoginResult(true)
        identityObservabilityLogger.logLoginMobileSteps(
            isAutoLogin,
            LogParameterValue.Empty.rawValue,
            identityModel.businessCountryCode,
            isSuccess = true,
            isNewAuthLogin = true
        )
        eventBusWrapper.postEvent(LoginConfigurationEvent())
        sendAction(OnLoginAction.AutoLoginSucceeded(isAutoLogin))
        // Enables handleReturningToLoginAfterLogout to emit Logout once.
        isLoginCompleted = true
        trackUserProperties()
        // A migration counts as successful only after the full new-auth login has completed.
        if (isMigrationInProgress) {
            recordMigrationSuccessfulTrial()
        }
    }

    /**
     * Uses the typed login event instead of processEvent on the raw JSON, and always records the
     * flow as not-after-signup and automatic.
     */
    private fun onTerminalSDKTransparentAuthSuccess(rpcLoginEvent: rpcEventLogin) {
        identityModel.processLoginEvent(rpcLoginEvent)
        sendAction(OnLoginAction.TerminalSDKTransparentAuthSuccess)
        readerConfigurationModel.processEvent(rpcLoginEvent.resultObject)
        LoginFlowTracking.trackLoginSuccess(analytics, true)
        loginFlowTracker.logFlowResult(false, true, null, true)
    }

    /**
     * Failed trials are stored with the current time and ROUGH intensity for MigrationTrialHelper
     * to weigh.
     */
    private fun recordMigrationFailedTrial() {
        LoginFlowTracking.trackAuthMigrationCanceled(analytics)
        loginMigrationTrialHelper.recordFailedTrial(
            System.currentTimeMillis(),
            MigrationTrialIntensity.ROUGH
        )
    }

    private fun recordMigrationSuccessfulTrial() {
        loginFlowTracker.logMigrationResult(true)
        loginFlowTracker.logMigrationMainScreenPresented()
        LoginFlowTracking.trackMainScreenPresentationAfterAuthMigration(analytics)

        loginMigrationTrialHelper.recordSuccessfulTrial()
    }

    /**
     * First logs in with the stored email and hashed password to get a fresh classic session, and
     * only on success hands the legacy token to doAuthMigration.
     */
    private fun refreshClassicTokenThenMigrate() {
        val email = identityPreferencesManager.emailAddress
        val hashedPassword = identityPreferencesManager.hashedPassword

        // Either failure callback ends the migration attempt as a failed classic-token refresh.
        rpcReaderManager.postAction(
            rpcActionLoginWithPassword(email, hashedPassword, true),
            true,
            null,
            AutoLoginHandler(
                onAutoLoginSuccess = {
                    identityModel.processEvent(it.resultObject)
                    val legacyToken = identityPreferencesManager.legacyToken
                    doAuthMigration(email, hashedPassword, legacyToken)
                },
                onAutoLoginError = {
                    logRefreshClassicTokenFailed()
                    handleMigrationHintFailure()
                },
                onAutoLoginErrorMessage = { _, _, _, _ ->
                    logRefreshClassicTokenFailed()
                    handleMigrationHintFailure()
                }
            )
        )
    }

    /**
     * Uses postValue, so it can be called from any thread; each value is delivered to the observer
     * as a one-shot event.
     */
    private fun sendAction(action: OnLoginAction) {
        mutableOnLoginAction.postValue(action)
    }

    /**
     * Called only after a completed login, when the identity model holds the merchant's codes.
     */
    private fun trackUserProperties() {
        analyticsProviders.forEach {
            it.setUserID(identityModel.merchantCode)
            it.setUserProperty("country_code", identityModel.businessCountryCode)
            it.setUserProperty("currency_code", identityModel.serverCurrencyCode)
            it.setUserProperty("mcc", identityModel.businessCategoryCode)
        }

        // These three properties go to Optimizely alone; the merchant code is sent to it both as
        // user ID and as a property.
        optimizelyAnalytics.setUserProperty("system_name", "android")
        optimizelyAnalytics.setUserProperty("app_version", deviceInfo.appVersionName)
        optimizelyAnalytics.setUserProperty("merchant_code", identityModel.merchantCode)
    }

    /**
     * Public entry for errors found outside this class; the same single LoginError action is used
     * internally.
     */
    fun handleAuthenticationFlowError(loginFlowError: LoginFlowError) {
        sendAction(OnLoginAction.LoginError(loginFlowError))
    }

    /**
     * Launched without showAuthHandler; the use case result is forwarded unchanged inside
     * CancelUnauthenticatedPayment.
     */
    fun handleCancelUnauthenticatedPaymentInitiation(transactionId: String) = viewModelScope.launch {
        val result = cancelConsentUnauthenticatedUseCase(transactionId)
        sendAction(OnLoginAction.CancelUnauthenticatedPayment(result))
    }

    /**
     * Emits Logout only when a login completed since the last call, then resets the flag so
     * repeated returns send nothing.
     */
    fun handleReturningToLoginAfterLogout() {
        // This means we have nothing to do when user returns from login screen after logout.
        if (isLoginCompleted.not()) {
            return
        }

        sendAction(OnLoginAction.Logout)
        isLoginCompleted = false
    }

    /**
     * The provider receives the stored email address through the request config.
     */
    fun initAuthorization() {
        viewModelScope.launch(showAuthHandler) {
            authRequestStateStateFlow = authRequestProvider.login(
                authRequestConfig = appAuthRequestConfigProvider.getAuthRequestConfig(
                    identityPreferencesManager.getEmailAddress()
                )
            )
            // collectLatest cancels work on an older state when a newer one arrives, and since a
            // StateFlow never completes this coroutine runs until viewModelScope is cancelled.
            authRequestStateStateFlow.collectLatest(SSOLoginViewModelInitAuthorizationClosure1x1(this@SSOLoginViewModel))
        }
    }

    /**
     * Emits AutoLogin before starting the RPC so the screen can react while it runs.
     */
    fun initAutoLogin() {
        val token = authRequestProvider.getCachedToken()
        // Without a cached token the call only logs and returns, and no action is sent to the
        // screen.
        if (token == null) {
            identityObservabilityLogger.logException("access_token", Throwable("Trying to do auto login without token"))
            return
        }

        if (isFirstLoginAfterSignup) {
            loginFlowTracker.logSignUpProcess("signup_auto_start")
        }
        loginFlowTracker.autoLoginStarted()
        sendAction(OnLoginAction.AutoLogin)
        doAutoLoginWithAccessToken(token)
    }

    /**
     * Whether an authorization exists decides the path: silent login with the cached token, or the
     * interactive request.
     */
    fun initLogin() {
        if (isAuthenticated()) {
            initAutoLogin()
        } else {
            // Must be cleared before the request starts so that later callbacks treat the login as
            // interactive.
            isAutoLogin = false
            loginFlowTracker.logStartedFlow(false, true)
            initAuthorization()
            // FirstSSOLogin is sent at most once, because the preference is cleared right after.
            if (identityPreferencesManager.wasLastLoginOldLogin) {
                sendAction(OnLoginAction.FirstSSOLogin)
                identityPreferencesManager.setWasLastLoginOldLogin(false)
            }
        }
    }

    /**
     * The intent is parsed into the affiliate API information first, and the access token is read
     * from it afterwards.
     */
    fun initTerminalSDKTransparentAuth(intent: Intent) {
        affiliateModel.APIInformation().init(intent)
        identityModel.setHasJWTToken(true)
        val token = affiliateModel.APIInformation().accessToken
        doTerminalSDKTransparentAuth(token)
    }

    fun isAuthenticated(): Boolean = authRequestProvider.isAuthorized()

    fun logRefactoredLogin() {
        loginFlowTracker.logRefactoredLogin(true)
    }

    /**
     * The flag must be set before the refresh starts, because its callbacks and the later login
     * check it.
     */
    fun migrateToAuthFlow() {
        loginFlowTracker.logMigrationStarted()
        LoginFlowTracking.trackAuthMigrationStarted(analytics)
        isMigrationInProgress = true
        refreshClassicTokenThenMigrate()
    }

    /**
     * Takes every dependency of SSOLoginViewModel through injection and passes them on in the same
     * order.
     */
    class Factory @Inject constructor(
        private val analytics: Analytics,
        private val optimizelyAnalytics: OptimizelyAnalytics,
        private val identityObservabilityLogger: IdentityObservabilityLogger,
        private val identityPreferencesManager: IdentityPreferencesManager,
        private val readerConfigurationModel: ReaderConfigurationModel,
        private val identityModel: IdentityModel,
        private val remoteConfig: RemoteConfig,
        private val loginFlowTracker: LoginFlowTracker,
        private val authRequestProvider: AuthRequestProvider,
        private val cancelConsentUnauthenticatedUseCase: CancelConsentUnauthenticatedUseCase,
        private val loginMigrationTrialHelper: MigrationTrialHelper,
        private val rpcReaderManager: rpcReaderManager,
        private val readerPreferencesManager: ReaderPreferencesManager,
        private val firebaseWrapper: FirebaseWrapper,
        private val affiliateModel: AffiliateModel,
        private val configProvider: ConfigProvider,
        private val eventBusWrapper: EventBusWrapper,
        private val deviceInfo: DeviceInformation,
        private val appAuthRequestConfigProvider: AppAuthRequestConfigProvider
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds an SSOLoginViewModel, casting it to the requested
         * type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SSOLoginViewModel(
            analytics,
            optimizelyAnalytics,
            identityObservabilityLogger,
            identityPreferencesManager,
            readerConfigurationModel,
            identityModel,
            remoteConfig,
            loginFlowTracker,
            authRequestProvider,
            cancelConsentUnauthenticatedUseCase,
            loginMigrationTrialHelper,
            rpcReaderManager,
            readerPreferencesManager,
            firebaseWrapper,
            affiliateModel,
            configProvider,
            eventBusWrapper,
            deviceInfo,
            appAuthRequestConfigProvider
        ) as T
    }
}
