/*
 * Collects runnable examples of the configuration API. Each public sample starts a launch,
 * configure, login, unlock or release call on client.configManager and passes either a completion
 * lambda or a handler object. Most samples return the Request? they got, log its id, requestCode
 * and action, and treat null as "no request obtained"; the non-blocking and launch samples return
 * nothing. Completion lambdas go to internal helpers that get the result and Failure and read
 * client.clientManager.capabilities?.descriptor when the callback runs. The delegate samples pass
 * lambdas that the library calls back during the request to choose a store or supply credentials.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.Client
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestOptions
import io.renbeza.client.RenbezaKey
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStore
import io.renbeza.client.config.ConfigureRenbezaOnStoreCallback
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.LoginRenbezaOnCredentials
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.config.acquirerStoreIdReferenceOf
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.plus
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Simple helper class showing use of configuration call API.
 */
object ProcessConfigCallSamples {

    /**
     * The type bound requires action to be both a ConfigAction and a RequestHandler, so one object
     * is the action sent and also the receiver of its callbacks; the Boolean from
     * ConfigManager.call is returned unchanged.
     */
    @JvmStatic
    fun <A> configManagerCallSample(client: Client, action: A, requestCode: Long? = null): Boolean where A : ConfigAction<*>, A : RequestHandler {
        return ConfigManager.call(client.configManager, action, requestCode)
    }

    @JvmStatic
    fun configManagerCallLaunchRenbezaSample(client: Client, requestCode: Long? = 1001L): Boolean {

        // The logger is captured once so that every override of the anonymous handler below logs
        // through the same instance.
        val log = client.log

        // obtain the resumed state for logging
        val resumedState = if (client.clientManager.resumed) "resumed" else "in background"

        // launch action acting as its own request handler
        val handler = object : LaunchRenbeza, RequestHandler {
            // Overrides the action property of LaunchRenbeza with a fixed string.
            override val action = "pos-launch-action-hint"

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // The format depends on whether a request exists: with request null it is "Could
                // not get request id for launch: %s"; otherwise the request is put into the format
                // by a template, and only the failure fills %s.
                val message = if (request == null) "Could not get request id for launch: %s" else "Could not process launch: $request -> %s"
                log.invoke(failure.asFailureException(request), message, failure)
            }

            override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, result: Any?) {
                // request?.state is logged as null when no request was produced.
                log.invoke("Completed launch: %s -> %s", requestCode, request?.state)
                // After logging, RequestHandler's default onFinal is still called explicitly, so
                // this override adds to that behaviour rather than replacing it.
                super<RequestHandler>.onFinal(manager, requestCode, request, result)
            }

            override fun onRequest(request: Request) {
                log.invoke("Request obtained: %s", request)
            }

            override fun onRequestOptions(request: Request, options: RequestOptions) {
                options.appLocale = Locale.US
                // posData returns the options object, so both entries, one Int and one Boolean,
                // are added in one chained expression.
                options.posData("pos-key1", 42).posData("pos-key2", false)
            }

            override fun onSuccess(request: Request, result: Boolean) {
                // The descriptor comes from the request's own capabilities, not from clientManager
                // as in the logging helpers further down.
                val descriptor = request.capabilities.descriptor
                // This is read again at success time and logged next to resumedState, which was
                // captured before the call, to show whether the POS app went to the background
                // while Renbeza was launched.
                val currentState = if (client.clientManager.resumed) "resumed" else "in background"
                // The early return keeps the two messages exclusive; result false falls through to
                // the "Could not launch" line.
                if (result) {
                    // The locale is read back from request.options and logged as "unknown" when it
                    // is null.
                    log.invoke("Launched Renbeza app with %s locale, pos app %s (was %s): %s",
                            request.options.appLocale ?: "unknown", currentState, resumedState, descriptor)
                    return
                }
                log.invoke("Could not launch Renbeza app, pos app %s (was %s): %s", currentState, resumedState, descriptor)
            }
        }

        // The anonymous object is passed as both action and handler, and the Boolean from the call
        // is handed back to the caller.
        return ConfigManager.call(client.configManager, handler, requestCode)
    }

    /**
     * Starts configuration with an optional locale. When no request is produced, the client's
     * capabilities are used to tell an unsupported action from a request that could not be
     * obtained.
     */
    @JvmStatic
    fun configureAtRenbezaSample(client: Client, locale: Locale? = null, requestCode: Long? = null): Request? {

        val log = client.log

        // use signature with callback lambda

        val request = ConfigureAtRenbeza.call(client.configManager, locale, requestCode = requestCode) { store, failure ->
            logConfiguration(log, client, store, failure)
        }

        // check if request object was produced

        if (request == null) {
            // The lookup is keyed by the action's class. Only an explicit ClientCompatibility.NONE
            // is reported as unsupported; null capabilities, a missing entry or any other value
            // fall to the generic message.
            when (client.clientManager.capabilities?.supportedActions?.get(ConfigureAtRenbeza::class.java)) {
                ClientCompatibility.NONE -> {
                    log.invoke("ConfigureAtRenbeza not supported")
                }
                else -> {
                    log.invoke("Could not get request id for configuration")
                }
            }
            // request is null on this path, so the caller receives null.
            return request
        }

        // A null requestCode is logged as "no code", for example "(id, no code) -> action" when
        // the default null is kept.
        log.invoke("Got request id for configuration: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", request.action)

        return request
    }

    /**
     * Same flow as configureAtRenbezaSample, but for a given Store and with no capability check
     * when the request is null; the outcome goes to logConfigurationStatus.
     */
    @JvmStatic
    fun configureRenbezaSample(client: Client, store: Store, requestCode: Long? = null): Request? {

        val log = client.log

        // use signature with callback lambda

        val request = ConfigureRenbeza.call(client.configManager, store, requestCode = requestCode) { result, failure ->
            logConfigurationStatus(log, client, result, failure)
        }

        // check if request object was produced

        if (request == null) {
            log.invoke("Could not get request id for configuration")
            return request
        }

        log.invoke("Got request id for configuration: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", request.action)

        return request
    }

    @JvmStatic
    fun logConfigurationStatus(logger: Logger, client: Client, store: Store?, failure: Failure?) {
        // A non-null failure takes precedence: the store argument is ignored and only the failure
        // is logged.
        if (failure != null) {
            logger.invoke(failure.asFailureException(), "Could not process configuration")
            return
        }
        // The descriptor is read when the callback runs, so it reflects capabilities after
        // configuration; it is logged as null when capabilities are absent.
        val descriptor = client.clientManager.capabilities?.descriptor
        logger.invoke("Configured Renbeza: %s -> %s", store, descriptor)
    }

    /**
     * Fire-and-forget variant. process is passed as null and the Request? from the call is
     * discarded, so the outcome is known only through logConfigurationOutcome.
     */
    @JvmStatic
    fun configureRenbezaNonBlockingSample(client: Client, store: Store, requestCode: Long? = null) {

        val log = client.log

        ConfigureRenbeza.call(client.configManager, store, process = null, requestCode = requestCode) { result, failure ->
            logConfigurationOutcome(log, client, result, failure)
        }

        return
    }

    fun logConfigurationOutcome(logger: Logger, client: Client, store: Store?, failure: Failure?) {
        if (failure != null) {
            logger.invoke(failure.asFailureException(), "Could not process configuration")
            return
        }
        val descriptor = client.clientManager.capabilities?.descriptor
        logger.invoke("Configured Renbeza: %s -> %s", store, descriptor)
    }

    /**
     * The store is chosen by a delegate. The ConfigureRenbezaOnStore lambda receives the candidate
     * stores and must resume the request through its callback, which chooseRandomStore does.
     */
    @JvmStatic
    fun configureRenbezaDelegateSample(client: Client, requestCode: Long? = null): Request? {

        val log = client.log

        // this delegate will resume with a random store
        val store = ConfigureRenbezaOnStore { request, stores, callback ->
            chooseRandomStore(request, stores, callback)
        }

        // use signature with callback lambda

        val request = ConfigureRenbeza.call(client.configManager, store, requestCode = requestCode) { result, failure ->

            // be sure to check if configuration succeed or not

            if (failure != null) {
                log.invoke(failure.asFailureException(), "Could not process configuration")
            } else {

                val descriptor = client.clientManager.capabilities?.descriptor
                log.invoke("Configured Renbeza: %s -> %s", result, descriptor)
            }
        }

        // check if request object was produced

        when (request) {
            // The when replaces the if/return used by the other samples; both branches continue to
            // the same return.
            null -> log.invoke("Could not get request id for configuration")
            else -> log.invoke("Got request id for configuration: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", request.action)
        }

        return request
    }

    /**
     * Names the store by acquirerStoreIdReferenceOf(acquirerStoreId). process selects the path:
     * null returns right after the call without inspecting the request; false logs the id and then
     * calls request.process() here; true, the default, logs the id without calling process().
     */
    @JvmStatic
    fun configureRenbezaByAcquirerStoreIdSample(client: Client, acquirerStoreId: String, process: Boolean? = true, requestCode: Long? = 442L): Request? {

        val log = client.log

        // use signature with callback lambda

        val request = ConfigureRenbeza.call(client.configManager, acquirerStoreIdReferenceOf(acquirerStoreId), process = process, requestCode = requestCode) { store, failure ->
            logConfigurationByAcquirerStoreId(log, client, acquirerStoreId, store, failure)
        }

        // With process null the request may or may not be null; it is returned as is, without the
        // null check below.
        if (process == null) {
            log.invoke("Configuration will start if a request can be obtained")
            return request
        }

        if (request == null) {
            log.invoke("Could not get request id for configuration")
            return request
        }

        log.invoke("Got request id for configuration of store with acquirer store id '%s': (%s, %s) -> %s",
                acquirerStoreId, request.id, request.requestCode ?: "no code", request.action)

        // the request was not processed automatically, so process it here
        if (process == false) {
            // Reached only when process is false and a request exists, and only after its id has
            // been logged.
            request.process()
        }

        return request
    }

    /**
     * The checks run in a fixed order. A non-null store counts as success even if a failure is
     * also set. Codes 2400 and 2800 then get their own messages naming the acquirer store id.
     * Anything else, including both arguments null, reaches the generic line, whose exception
     * argument is null when failure is null.
     */
    internal fun logConfigurationByAcquirerStoreId(logger: Logger, client: Client, acquirerStoreId: String, store: Store?, failure: Failure?) {
        if (store != null) {
            val descriptor = client.clientManager.capabilities?.descriptor
            logger.invoke("Configured Renbeza: %s -> %s", store, descriptor)
            return
        }
        // failure?.code is null when failure is null, so neither comparison matches and control
        // reaches the last line.
        if (failure?.code == 2400) {
            logger.invoke(failure.asFailureException(), "No such store: '%s'", acquirerStoreId)
            return
        }
        if (failure?.code == 2800) {
            logger.invoke(failure.asFailureException(), "Configuration failure: '%s'", acquirerStoreId)
            return
        }
        logger.invoke(failure?.asFailureException(), "Could not process configuration")
    }

    /**
     * Returns nothing. resumedState is captured before the call so that logLaunch can compare it
     * with the state read when the callback runs.
     */
    @JvmStatic
    fun launchRenbezaSample(client: Client, locale: Locale? = null, action: String? = null, requestCode: Long? = 1001L) {

        val log = client.log

        // obtain the resumed state for logging

        val resumedState = if (client.clientManager.resumed) "resumed" else "in background"

        // launch

        LaunchRenbeza.call(client.configManager, locale, action, requestCode = requestCode) { loggedIn, failure ->
            logLaunch(log, client, resumedState, loggedIn, failure)
        }

    }

    /**
     * The failure is checked first. Otherwise loggedIn true gives the success message, and both
     * false and null give "Could not launch", each with the before and after states, for example
     * "pos app in background (was resumed)".
     */
    internal fun logLaunch(logger: Logger, client: Client, resumedState: String, loggedIn: Boolean?, failure: Failure?) {
        if (failure != null) {
            // Unlike the other helpers, the failure's code and message are passed as format
            // arguments in addition to the exception.
            logger.invoke(failure.asFailureException(), "Could not process launch: %d -> %s", failure.code, failure.message)
            return
        }
        val descriptor = client.clientManager.capabilities?.descriptor
        val currentState = if (client.clientManager.resumed) "resumed" else "in background"
        when (loggedIn) {
            true -> logger.invoke("Launched Renbeza app, pos app %s (was %s): %s", currentState, resumedState, descriptor)
            else -> logger.invoke("Could not launch Renbeza app, pos app %s (was %s): %s", currentState, resumedState, descriptor)
        }
    }

    /**
     * force and locale are passed through unchanged. A null request is diagnosed against
     * supportedActions in the same way as in configureAtRenbezaSample.
     */
    @JvmStatic
    fun loginAtRenbezaSample(client: Client, force: Boolean = false, locale: Locale? = null, requestCode: Long? = null): Request? {

        val log = client.log

        // use signature with callback lambda

        val request = LoginAtRenbeza.call(client.configManager, force, locale, requestCode = requestCode) { loggedIn, failure ->
            logLoginAndSaveAppId(client, log, loggedIn, failure)
        }

        // check if request object was produced

        if (request == null) {
            // Only an explicit NONE for LoginAtRenbeza is reported as unsupported; null
            // capabilities or a missing entry give the generic message.
            when (client.clientManager.capabilities?.supportedActions?.get(LoginAtRenbeza::class.java)) {
                ClientCompatibility.NONE -> {
                    log.invoke("LoginAtRenbeza not supported")
                }
                else -> {
                    log.invoke("Could not get request id for login")
                }
            }
            return request
        }

        log.invoke("Got request id for login: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", request.action)

        return request
    }

    /**
     * Completion for configureAtRenbezaSample, with the same failure-first rule as
     * logConfigurationStatus.
     */
    internal fun logConfiguration(logger: Logger, client: Client, callerResult: Store?, throwable: Failure?) {
        if (throwable != null) {
            logger.invoke(throwable.asFailureException(), "Could not process configuration")
            return
        }
        val descriptor = client.clientManager.capabilities?.descriptor
        logger.invoke("Configured Renbeza: %s -> %s", callerResult, descriptor)
    }

    /**
     * The descriptor is read before the when, and the app id is saved after it whichever branch
     * logged, so a failure does not skip saveAppId. Without a failure, both false and null for
     * loggedIn log "already logged in".
     */
    internal fun logLoginAndSaveAppId(client: Client, logger: Logger, loggedIn: Boolean?, throwable: Failure?) {
        val descriptor = client.clientManager.capabilities?.descriptor
        when {
            throwable != null -> logger.invoke(throwable.asFailureException(), "Could not process login")
            loggedIn == true -> logger.invoke("Renbeza login: %s", descriptor)
            else -> logger.invoke("Renbeza already logged in: %s", descriptor)
        }
        // Nothing is saved when capabilities, the descriptor or its appId is null.
        if (descriptor != null) {
            descriptor.appId?.also { appId ->
                saveAppId(logger, appId)
            }
        }
    }

    /**
     * Credential login. Request handling mirrors configureRenbezaSample, and the outcome goes to
     * logCredentialLoginAndStoreAppId.
     */
    @JvmStatic
    fun loginRenbezaSample(client: Client, credentials: RenbezaCredentials, force: Boolean = false, requestCode: Long? = null): Request? {

        val log = client.log

        val request = LoginRenbeza.call(client.configManager, credentials, force, requestCode = requestCode) { loggedIn, failure ->
            logCredentialLoginAndStoreAppId(client, log, credentials, loggedIn, failure)
        }

        if (request == null) {
            log.invoke("Could not get request id for login")
            return request
        }

        log.invoke("Got request id for login: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", request.action)

        return request
    }

    /**
     * Same branch order as logLoginAndSaveAppId, but the failure's requestId is a format argument,
     * a successful login logs the credentials object, and the app id goes to saveAppIdAfterLogin.
     */
    internal fun logCredentialLoginAndStoreAppId(client: Client, logger: Logger, credentials: RenbezaCredentials, loggedIn: Boolean?, throwable: Failure?) {
        val descriptor = client.clientManager.capabilities?.descriptor
        when {
            throwable != null -> logger.invoke(throwable.asFailureException(), "Could not process login: %s", throwable.requestId)
            loggedIn == true -> logger.invoke("Renbeza login: %s -> %s", credentials, descriptor)
            else -> logger.invoke("Renbeza already logged in: %s", descriptor)
        }
        if (descriptor != null) {
            descriptor.appId?.also { appId ->
                saveAppIdAfterLogin(logger, appId)
            }
        }
    }

    /**
     * Like loginRenbezaSample, but it returns nothing and discards the Request?; the outcome is
     * only logged, by logLoginWithCredentialsAndSaveAppId.
     */
    @JvmStatic
    fun loginRenbezaNonBlockingSample(client: Client, credentials: RenbezaCredentials, force: Boolean = false, requestCode: Long? = null) {

        val log = client.log

        // The null and requestCode are passed by position, so their meaning follows the parameter
        // order of LoginRenbeza.call.
        LoginRenbeza.call(client.configManager, credentials, force, null, requestCode) { loggedIn, failure ->
            logLoginWithCredentialsAndSaveAppId(client, log, credentials, loggedIn, failure)
        }

        return
    }


    /**
     * Same branches as logCredentialLoginAndStoreAppId; only the save step differs, calling
     * saveAppIdAfterConfiguration.
     */
    internal fun logLoginWithCredentialsAndSaveAppId(client: Client, logger: Logger, credentials: RenbezaCredentials, loggedIn: Boolean?, throwable: Failure?) {
        val descriptor = client.clientManager.capabilities?.descriptor
        when {
            throwable != null -> logger.invoke(throwable.asFailureException(), "Could not process login: %s", throwable.requestId)
            loggedIn == true -> logger.invoke("Renbeza login: %s -> %s", credentials, descriptor)
            else -> logger.invoke("Renbeza already logged in: %s", descriptor)
        }
        if (descriptor != null) {
            descriptor.appId?.also { appId ->
                saveAppIdAfterConfiguration(logger, appId)
            }
        }
    }

    /**
     * The credentials are not sent up front. The LoginRenbezaOnCredentials lambda captures them,
     * and provideCredentials hands them over only when the request asks in the ENTER_CREDENTIALS
     * state.
     */
    @JvmStatic
    fun loginRenbezaDelegateSample(client: Client, credentials: RenbezaCredentials, force: Boolean = false, requestCode: Long? = null): Request? {

        val log = client.log

        // delegate that provides the credentials when asked for them
        val onCredentials = LoginRenbezaOnCredentials { request, state, hint, callback ->
            provideCredentials(credentials, request, state, hint, callback)
        }

        // The completion goes to logLoginWithCredentials, which logs the outcome but saves no app
        // id.
        val request = LoginRenbeza.call(client.configManager, onCredentials, force, requestCode = requestCode) { loggedIn, failure ->
            logLoginWithCredentials(client, log, credentials, loggedIn, failure)
        }

        if (request == null) {
            log.invoke("Could not get request id for login")
            return request
        }

        log.invoke("Got request id for login: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", request.action)

        return request
    }

    /**
     * Login that also unlocks. The resulting request is null-checked and logged like the other
     * samples.
     */
    @JvmStatic
    fun unlockRenbezaSample(client: Client, credentials: RenbezaCredentials, unlockToken: CharArray): Request? {

        val log = client.log

        // The plus operator from io.renbeza.client.domain combines the credentials with the unlock
        // token. No requestCode is given, so the log below omits it.
        val request = LoginRenbeza.call(client.configManager, credentials + unlockToken) { loggedIn, failure ->
            logLoginAndUnlock(log, client, loggedIn, failure)
        }

        if (request == null) {
            log.invoke("Could not get request id for login and unlock")
            return request
        }

        log.invoke("Got request id for login and unlock: %s -> %s", request.id, request.action)

        return request
    }

    /**
     * loggedIn is never inspected: without a failure, any value, including false or null, is
     * logged as "login and unlocked".
     */
    internal fun logLoginAndUnlock(logger: Logger, client: Client, loggedIn: Boolean?, throwable: Failure?) {
        if (throwable != null) {
            logger.invoke(throwable.asFailureException(), "Could not process login and unlock")
            return
        }
        val descriptor = client.clientManager.capabilities?.descriptor
        logger.invoke("Renbeza login and unlocked: %s", descriptor)
    }

    /**
     * Uses the same three-way branch as the other credential helpers, but has no app id step.
     */
    internal fun logLoginWithCredentials(client: Client, logger: Logger, credentials: RenbezaCredentials, loggedIn: Boolean?, throwable: Failure?) {
        val descriptor = client.clientManager.capabilities?.descriptor
        when {
            throwable != null -> logger.invoke(throwable.asFailureException(), "Could not process login: %s", throwable.requestId)
            loggedIn == true -> logger.invoke("Renbeza login: %s -> %s", credentials, descriptor)
            else -> logger.invoke("Renbeza already logged in: %s", descriptor)
        }
    }

    /**
     * Answers the delegate's prompt. Only ENTER_CREDENTIALS resumes the request with the captured
     * credentials; every other state aborts it with code 42 and the message "invalid credentials".
     */
    internal fun provideCredentials(credentials: RenbezaCredentials, request: Request, state: LoginRenbeza.State, hint: RenbezaKey, callback: Action.Callback) {
        when (state) {
            LoginRenbeza.State.ENTER_CREDENTIALS -> {
                callback.invoke(request, credentials)
            }
            else -> callback.abort(request, 42, "invalid credentials")
        }
    }

    /**
     * Returns the Request? from the call directly, with no null check or id logging, unlike the
     * other samples.
     */
    @JvmStatic
    fun releaseRenbezaSample(client: Client, requestCode: Long? = null): Request? {

        val log = client.log

        return ReleaseRenbeza.call(client.configManager, requestCode = requestCode) { capabilities, failure ->
            logRelease(log, capabilities, failure)
        }

    }

    /**
     * callerResult is the Capabilities delivered on release. With no failure and null
     * capabilities, all four values are logged as null.
     */
    internal fun logRelease(logger: Logger, callerResult: Capabilities?, throwable: Failure?) {
        if (throwable != null) {
            logger.invoke(throwable.asFailureException(), "Could not process release")
            return
        }
        logger.invoke("Released Renbeza: %s = (store: %s, terminal: %s) -> readiness: %s",
                callerResult,
                callerResult?.store,
                callerResult?.terminalConfigId,
                callerResult?.readiness)
    }

    /**
     * The three save helpers differ only in name. Each only logs the app id; nothing is stored by
     * this code.
     */
    private fun saveAppId(logger: Logger, appId: String) {
        logger.invoke("SAVE RENBEZA APP ID: %s", appId)
    }

    private fun saveAppIdAfterConfiguration(logger: Logger, appId: String) {
        logger.invoke("SAVE RENBEZA APP ID: %s", appId)
    }

    private fun saveAppIdAfterLogin(logger: Logger, appId: String) {
        logger.invoke("SAVE RENBEZA APP ID: %s", appId)
    }

    /**
     * stores.random() throws NoSuchElementException for an empty list, in which case callback is
     * never invoked.
     */
    private fun chooseRandomStore(request: Request, stores: List<Store>, callback: ConfigureRenbezaOnStoreCallback) {
        callback.invoke(request, stores.random())
    }

}
