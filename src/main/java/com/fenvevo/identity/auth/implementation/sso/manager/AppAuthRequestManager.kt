/*
 * Runs an OAuth authorization-code sign-in or sign-up through AppAuth in a Custom Tab, optionally
 * as a Trusted Web Activity, and publishes the outcome as an AuthRequestState. login and signup
 * set the scopes, params and prompt, fetch the service configuration, build the request intent and
 * launch it through the activity's result registry. The result callback parses the returned
 * intent, stores each step in the repository's AuthState, exchanges the code for tokens, and
 * writes Succeeded or Failed into the state flow. initAuthRequestResultStateFlow must be called
 * before any request, because every result is written into the flow it creates.
 */
package com.fenvevo.identity.auth.implementation.sso.manager

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException.AuthRequestActivityResultDataIsNull
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException.AuthRequestActivityResultIsCancelled
import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse

internal class AppAuthRequestManager @Inject constructor(
    private val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val authEnvironmentContract: AuthEnvironmentContract,
    private val identityObservabilityLogger: AuthLoggingContract,
    private val authErrorHelper: AuthErrorHelper,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : AuthRequestManager {

    /**
     * Assigned only by initAuthRequestResultStateFlow; reading the public flow or updating it
     * before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var authRequestStateStateFlow: MutableStateFlow<AuthRequestState>

    /**
     * Starts with three default scopes; initScopes appends to this same list and nothing clears
     * it, so scopes added by one request remain in every later request on this instance.
     */
    val scopes = mutableListOf("openid", SCOPE_OFFLINE, SCOPE_CLASSIC)
    /**
     * Holds extra query parameters, with in_app=true by default; config params are merged in with
     * putAll, so a config key of in_app replaces the default value.
     */
    val params = mutableMapOf(KEY_IN_APP to VALUE_TRUE)
    /**
     * Chosen by initPrompt on every request and read by getAuthRequest, so it is always set before
     * the request is built.
     */
    lateinit var prompt: String
        private set

    override suspend fun login(activity: AppCompatActivity, authRequestConfig: AuthRequestConfig) {
        initAuthRequest(isSignUp = false, activity, authRequestConfig)
    }

    override suspend fun signup(activity: AppCompatActivity, authRequestConfig: AuthRequestConfig) {
        initAuthRequest(isSignUp = true, activity, authRequestConfig)
    }

    override fun initAuthRequestResultStateFlow(result: AuthRequestState) {
        // Creates a new flow each time it is called, so collectors of an earlier flow get no later
        // results.
        authRequestStateStateFlow = MutableStateFlow(result)
    }

    override val authRequestResultStateFlow: StateFlow<AuthRequestState>
        get() = authRequestStateStateFlow

    private suspend fun initAuthRequest(
        isSignUp: Boolean,
        activity: AppCompatActivity,
        authRequestConfig: AuthRequestConfig
    ) {
        Log.v("initAuthRequest() called with: isSignUp = $isSignUp, authRequestConfig = $authRequestConfig")
        // These three run before the intent is built because getAuthRequest reads scopes, params
        // and prompt from fields, not from arguments.
        initScopes(authRequestConfig)
        initParams(authRequestConfig)
        initPrompt(isSignUp)
        // On login the hint is taken out of the extra params and passed as the request's login hint
        val loginHint = if (isSignUp) null else params.remove("login_hint")
        val authIntent = getAuthRequestIntent(
            authRequestConfig = authRequestConfig,
            emailHint = loginHint
        )
        startAuthRequest(activity, authIntent)
    }

    private fun initScopes(authRequestConfig: AuthRequestConfig) {
        // A null scope list from the config keeps the current list unchanged.
        authRequestConfig.scopes?.let {
            scopes.addAll(it)
        }
    }

    private fun initParams(authRequestConfig: AuthRequestConfig) {
        authRequestConfig.params?.let {
            params.putAll(it)
        }
    }

    private fun initPrompt(isSignUp: Boolean) {
        prompt = if (isSignUp) PROMPT_CREATE else PROMPT_LOGIN
    }

    /**
     * Fetches the service configuration for the current environment's auth URL and stores a fresh
     * AuthState built from it, which the later persist steps read back and update.
     */
    private suspend fun getPersistedConfig(): AuthorizationServiceConfiguration {
        val environment = authEnvironmentContract.authEnvironment
        val config = repository.fetchConfiguration(environment.authUrl)
        repository.persistAuthState(AuthState(config))
        return config
    }

    private suspend fun getAuthRequestIntent(
        authRequestConfig: AuthRequestConfig,
        emailHint: String? = null
    ): Intent {
        val config: AuthorizationServiceConfiguration = getPersistedConfig()
        val authRequest = getAuthRequest(config, emailHint, authRequestConfig)
        val customTabsIntent = authorizationService
            .createCustomTabsIntentBuilder()
            .build()

        // The extra is set on the Custom Tabs intent so the browser opens the page as a Trusted
        // Web Activity instead of a normal tab.
        if (authRequestConfig.showAsTrustedWebActivity) {
            customTabsIntent.intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true)
        }

        return authorizationService
            .getAuthorizationRequestIntent(authRequest, customTabsIntent)
    }

    private fun getAuthRequest(
        configuration: AuthorizationServiceConfiguration,
        emailHint: String? = null,
        authRequestConfig: AuthRequestConfig
    ): AuthorizationRequest {
        // The response type "code" asks for an authorization code, which exchangeToken later
        // trades for tokens.
        return AuthorizationRequest.Builder(
            configuration,
            authRequestConfig.clientId,
            "code",
            authRequestConfig.redirectUri
        )
            .setScopes(scopes)
            .setLoginHint(emailHint)
            .setPrompt(prompt)
            .setAdditionalParameters(params)
            .build()
    }

    private suspend fun startAuthRequest(activity: AppCompatActivity, authIntent: Intent) {
        Log.v("startAuthRequest() called with: authIntent = $authIntent")
        // Uses the register overload without a LifecycleOwner, so it may be called at any point in
        // the activity's lifecycle; every request uses the same fixed key.
        val authRequest = activity.activityResultRegistry.register(
            AUTH_ACTIVITY_REGISTRY_KEY,
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleAuthRequestResult(result)
        }

        // The launcher and intent are handed to the closure object, which runs as the block on the
        // main dispatcher.
        withContext(
            dispatcherProvider.main,
            AppAuthRequestManagerStartAuthRequestClosure2(authRequest, authIntent)
        )
    }

    private fun handleAuthRequestResult(authRequestResult: ActivityResult) {
        Log.v("handleAuthRequestResult() called with: authRequestResult = $authRequestResult")
        val authRequestResultData = authRequestResult.data

        // A result counts as success only with RESULT_OK and non-null data; RESULT_OK without
        // data, or any other result code, falls through to the DataIsNull failure.
        if (authRequestResult.resultCode == RESULT_OK && authRequestResultData != null) {
            parseAuthRequestResultData(authRequestResultData)
        } else if (authRequestResult.resultCode == RESULT_CANCELED) {
            updateAuthRequestResultStateFlow(
                AuthRequestState.Failed(exception = AuthRequestActivityResultIsCancelled)
            )
        } else {
            updateAuthRequestResultStateFlow(
                AuthRequestState.Failed(exception = AuthRequestActivityResultDataIsNull)
            )
        }
    }

    private fun parseAuthRequestResultData(authRequestResultData: Intent) {
        Log.v("parseAuthRequestResultData() called with: authRequestResultData = $authRequestResultData")
        // Both values are parsed from the intent's extras, and either may be null.
        val authorizationResponse = AuthorizationResponse.fromIntent(authRequestResultData)
        val authorizationException = AuthorizationException.fromIntent(authRequestResultData)

        Log.d("Authorization response=$authorizationResponse" + "exception=$authorizationException")

        // The outcome is stored before the branch, so the AuthState records a failed authorization
        // as well as a successful one.
        persistAuthorizationResponse(authorizationResponse, authorizationException)

        when {
            // An exception wins over a response when both are present.
            authorizationException != null -> {
                Log.e("Authorization failed, ex=$authorizationException")
                handleAuthRequestException(authorizationException)
            }

            authorizationResponse != null -> exchangeToken(authorizationResponse)

            else -> {
                Log.e("Authorization response is null")
                // Here both parses were null, so this one also yields null and the failure is
                // reported with the generic "Auth failed" message.
                handleAuthRequestException(
                    AuthorizationException.fromIntent(authRequestResultData)
                )
            }
        }
    }

    private fun persistAuthorizationResponse(
        authResponse: AuthorizationResponse?,
        authException: AuthorizationException?
    ) {
        Log.v("persistAuthorizationResponse() called with: authResponse = $authResponse, authException = $authException")
        // Reads back the state stored by getPersistedConfig and adds the authorization result to
        // it.
        val authState: AuthState = repository.getLatestAuthState()
        authState.update(authResponse, authException)
        repository.persistAuthState(authState)
    }

    private fun exchangeToken(authResponse: AuthorizationResponse) {
        Log.v("exchangeToken() called with: authResponse = $authResponse")
        // The exchange request reuses the code, redirect URI and client ID from the authorization
        // response.
        val tokenExchangeRequest = authResponse.createTokenExchangeRequest()

        // The token request is asynchronous; the state flow is updated only when this callback
        // runs.
        authorizationService.performTokenRequest(tokenExchangeRequest) { tokenResponse, ex ->
            val isTokenExchangeSucceeded = tokenResponse != null
            if (isTokenExchangeSucceeded) {
                val authToken = tokenResponse.accessToken
                // A response without an access token is treated as a failure and reported as
                // AppAuth's ID_TOKEN_VALIDATION_ERROR general error.
                if (authToken != null) {
                    Log.d("Authorization token exchange succeeded")
                    // Tokens are stored only on this path; a failed exchange leaves the stored
                    // AuthState holding just the authorization response.
                    persistTokenResponse(tokenResponse, ex)
                    updateAuthRequestResultStateFlow(AuthRequestState.Succeeded(authToken))
                } else {
                    Log.e("Authorization token is null")
                    handleAuthRequestException(ID_TOKEN_VALIDATION_ERROR)
                }
            } else {
                Log.e("Authorization token exchange failed, ex=$ex")
                handleAuthRequestException(ex)
            }
        }
    }

    private fun persistTokenResponse(
        tokenResponse: TokenResponse,
        exception: AuthorizationException?
    ) {
        Log.v("updateAuthState() called with: tokenResponse = $tokenResponse, exception = $exception")
        val authState: AuthState = repository.getLatestAuthState()
        authState.update(tokenResponse, exception)
        repository.persistAuthState(authState)
    }

    override fun updateAuthRequestResultStateFlow(result: AuthRequestState) {
        Log.v("updateAuthResultStateFlow() called")
        // StateFlow compares values by equality, so writing a state equal to the current one does
        // not emit again.
        authRequestStateStateFlow.value = result
    }

    private fun handleAuthRequestException(authException: AuthorizationException? = null) {
        Log.v("handleAuthException() called with: authException = $authException")
        // The helper turns the AppAuth exception, or null, into the LoginFlowError carried by the
        // Failed state.
        val loginFlowError: LoginFlowError =
            authErrorHelper.getLoginFlowErrorFromException(authException)
        val exceptionMessage = authException?.message ?: "Auth failed"

        // With a null exception the name is "Auth failed" and a generic Exception is logged in its
        // place, so the observability logger always gets a throwable.
        identityObservabilityLogger.logUnexpectedError(
            name = exceptionMessage,
            throwable = authException ?: Exception("Auth failed for unknown reason")
        )
        updateAuthRequestResultStateFlow(
            result = AuthRequestState.Failed(
                exception = AuthRequestException.AuthRequestError(
                    loginFlowError = loginFlowError
                )
            )
        )
    }

    private companion object {
        /**
         * Fixed registry key shared by every request, so each new registration is made under the
         * same key.
         */
        const val AUTH_ACTIVITY_REGISTRY_KEY = "sumup_auth"

        const val SCOPE_CLASSIC = "classic"

        const val KEY_IN_APP = "in_app"

        const val VALUE_TRUE = "true"

        const val SCOPE_OFFLINE = "offline"

        const val PROMPT_CREATE = "create"
        const val PROMPT_LOGIN = "login"
    }
}
