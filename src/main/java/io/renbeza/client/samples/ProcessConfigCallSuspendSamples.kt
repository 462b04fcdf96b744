package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.Logger
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.config.acquirerStoreIdReferenceOf
import io.renbeza.client.config.call
import io.renbeza.client.config.callCatching
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.plus

import java.util.Locale

object ProcessConfigCallSuspendSamples {

    // ---------------------------------------------------------------------------------------------
    // Configure Renbeza
    // ---------------------------------------------------------------------------------------------

    /**
     * Configures Renbeza via the Renbeza app, using the optional [locale].
     * Returns the configured [Store], or null if the configuration failed.
     */
    suspend fun configureAtRenbezaSample(client: Client, locale: Locale? = null): Store? {
        val logger = client.log
        return try {
            val maybeConfiguredStore = ConfigureAtRenbeza.call(client.configManager, locale)
            // The capabilities are read after configuring so the log reflects the new
            // configuration rather than the one from before the call.
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", maybeConfiguredStore, capabilities?.descriptor)
            // This return leaves the function directly from inside the try, so the try
            // expression's own value is only used by the catch branch.
            return maybeConfiguredStore
        } catch (exception: FailureException) {
            logger(exception, "Could not process configuration: %s", exception.failure.requestId)
            null
        }
    }

    /**
     * An outcome-based variant of [configureAtRenbezaSample] that uses
     * [ConfigureAtRenbeza.callCatching].
     */
    suspend fun configureAtRenbezaOutcomeSample(client: Client, locale: Locale? = null): Store? {
        val logger = client.log
        // callCatching takes the whole client and reports failure in the outcome instead of
        // throwing a FailureException.
        val outcome = ConfigureAtRenbeza.callCatching(client, locale)
        // The two values are mutually exclusive here: a non-null failure is logged, otherwise the
        // store is logged. The store is returned in both cases and is expected to be null on
        // failure.
        val (store, maybeFailure) = outcome
        if (maybeFailure != null) logger(
            maybeFailure.error,
            "Could not process configuration: %s",
            maybeFailure.requestId
        )
        else {
            // Obtain the new capabilities reference
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", store, capabilities?.descriptor)
        }
        return store
    }

    /**
     * Configures Renbeza using the given [Store].
     * Returns the configured [Store], or null if the configuration failed.
     */
    suspend fun configureRenbezaSample(client: Client, store: Store?): Store? {
        val logger = client.log
        return try {
            val maybeConfiguredStore = ConfigureRenbeza.call(client.configManager, store)
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", maybeConfiguredStore, capabilities?.descriptor)
            return maybeConfiguredStore
        } catch (exception: FailureException) {
            logger(exception, "Could not process configuration: %s", exception.failure.requestId)
            null
        }
    }

    /**
     * An outcome-based variant of [configureRenbezaSample] where the Store is
     * selected in a callback: the given [store] if any, otherwise a random one
     * of the available stores.
     */
    suspend fun configureRenbezaOutcomeSample(client: Client, store: Store? = null): Store? {
        val logger = client.log
        val outcome = ConfigureRenbeza.callCatching(client) { reqid, stores, callback ->
            callback(reqid, store ?: stores.random())
        }
        // This declaration shadows the store parameter. From here on, store is the configured
        // result, not the requested store.
        val (store, maybeFailure) = outcome
        if (maybeFailure != null) logger(
            maybeFailure.error,
            "Could not process configuration: %s",
            maybeFailure.requestId
        )
        else {
            // Obtain the new capabilities reference
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", store, capabilities?.descriptor)
        }
        return store
    }

    /**
     * An outcome-based variant where the Store is selected by a suspending
     * function, picking the store with the given [name].
     */
    suspend fun configureRenbezaOutcomeSuspendSample(client: Client, name: String): Store? {
        val logger = client.log
        val outcome = ConfigureRenbeza.callCatching(client) { _, stores ->
            stores.firstOrNull { it.name == name }
        }
        val (store, maybeFailure) = outcome
        if (maybeFailure != null) logger(
            maybeFailure.error,
            "Could not process configuration: %s",
            maybeFailure.requestId
        )
        else {
            // Obtain the new capabilities reference
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", store, capabilities?.descriptor)
        }
        return store
    }

    /**
     * Configures Renbeza with the Store selected by a suspending function,
     * picking the store with the given [name].
     */
    suspend fun configureRenbezaSuspendSample(client: Client, name: String): Store? {
        val logger = client.log
        return try {
            val configuredStore = ConfigureRenbeza.call(client.configManager) { _, stores ->
                stores.firstOrNull { it.name == name }
            }
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", configuredStore, capabilities?.descriptor)
            return configuredStore
        } catch (exception: FailureException) {
            logger(exception, "Could not process configuration: %s", exception.failure.requestId)
            null
        }
    }

    /**
     * This sample is similar to [configureRenbezaSample] but this sample
     * identifies the Store by a reference built from its acquirer store id.
     */
    suspend fun configureRenbezaByAcquirerStoreIdSample(client: Client, acquirerStoreId: String): Store? {
        val logger = client.log
        return try {

            // The store is identified by a reference derived from its acquirer store id instead of
            // a Store instance.
            val reference = acquirerStoreIdReferenceOf(acquirerStoreId)
            // requestCode 441 tags this request. Every other call here uses the default, except
            // launch, which uses 1001.
            val maybeConfiguredStore = ConfigureRenbeza.call(client.configManager, reference, requestCode = 441L)
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", maybeConfiguredStore, capabilities?.descriptor)

            maybeConfiguredStore

        } catch (exception: FailureException) {
            logger(exception, "Could not process configuration: %s", exception.failure.requestId)
            null
        }
    }

    /**
     * An outcome-based variant of [configureRenbezaByAcquirerStoreIdSample]
     * that reports a few specific failure codes separately.
     */
    suspend fun configureRenbezaByAcquirerStoreIdOutcomeSample(client: Client, acquirerStoreId: String): Store? {
        val logger = client.log

        val reference = acquirerStoreIdReferenceOf(acquirerStoreId)
        val outcome = ConfigureRenbeza.callCatching(client, reference)
        val (store, maybeFailure) = outcome

        // A non-null store returns early, so the when below only runs when no store was
        // configured. That can happen with or without a failure.
        if (store != null) {
            // Obtain the new capabilities reference
            val capabilities = client.clientManager.capabilities
            logger("Configured Renbeza: %s -> %s", store, capabilities?.descriptor)
            return store
        }

        when {
            // Cover a couple of very specific failure code scenarios
            maybeFailure != null && maybeFailure.code == 2400 -> {
                logger(maybeFailure.asFailureException(), "No such store: '$acquirerStoreId'")
            }

            maybeFailure != null && maybeFailure.code == 2800 -> {
                logger(maybeFailure.asFailureException(), "Configuration failure: '%s'", acquirerStoreId)
            }

            else -> {
                // maybeFailure can be null here when no store came back and no failure was
                // reported, so the exception passed to the logger may be null.
                logger(maybeFailure?.asFailureException(), "Could not process configuration")
            }
        }

        return store
    }

    // ---------------------------------------------------------------------------------------------
    // Release Renbeza
    // ---------------------------------------------------------------------------------------------

    /**
     * Releases the current configuration and logs the resulting capabilities.
     */
    suspend fun releaseRenbezaSample(client: Client) {
        val logger = client.log
        try {
            // ReleaseRenbeza returns the resulting capabilities, which are non-null on success.
            // That is why no safe calls are needed below, unlike in the outcome variant.
            val capabilities = ReleaseRenbeza.call(client.configManager)
            logger(
                "Released Renbeza: %s = (store: %s, terminal: %s) -> readiness: %s",
                capabilities, capabilities.store,
                capabilities.terminalConfigId, capabilities.readiness
            )
        } catch (exception: FailureException) {
            logger(exception, "Could not process release: %s", exception.failure.requestId)
        }
    }

    /**
     * An outcome-based variant of [releaseRenbezaSample] that
     * uses [ReleaseRenbeza.callCatching].
     */
    suspend fun releaseRenbezaOutcomeSample(client: Client) {
        val logger = client.log
        val outcome = ReleaseRenbeza.callCatching(client)
        // error is null on success, in which case capabilities is expected to be present. The safe
        // calls only guard the logging.
        val (capabilities, error) = outcome
        if (error != null) logger(error.error, "Could not release Renbeza: %s", error.requestId)
        else logger(
            "Released Renbeza: %s = (store: %s, terminal: %s) -> readiness: %s",
            capabilities, capabilities?.store,
            capabilities?.terminalConfigId, capabilities?.readiness
        )
    }

    // ---------------------------------------------------------------------------------------------
    // Launch Renbeza
    // ---------------------------------------------------------------------------------------------

    /**
     * Launches the Renbeza application and returns whether this operation
     * succeeded, logging whether the POS app is resumed before and after.
     */
    suspend fun launchRenbezaSample(client: Client, locale: Locale? = null, action: String? = null): Boolean {
        val logger = client.log
        return try {
            // The resumed state is read before the launch and again after it. Comparing the two
            // shows whether launching moved the POS app to the background; reading it only once
            // would lose that difference.
            val posState = when (client.clientManager.resumed) {
                true -> "resumed"
                false -> "in background"
            }
            val launched = LaunchRenbeza.call(client.configManager, locale, action, requestCode = 1001L)
            val capabilities = client.clientManager.capabilities
            // Read after the launch call returns. It is logged as the current state, next to the
            // earlier state shown as "was".
            val renbezaState = when (client.clientManager.resumed) {
                true -> "resumed"
                false -> "in background"
            }
            when (launched) {
                true -> logger(
                    "Launched Renbeza app, pos app %s (was %s): %s",
                    renbezaState, posState, capabilities?.descriptor
                )

                else -> logger(
                    "Could not launch Renbeza app, pos app %s (was %s): %s",
                    renbezaState, posState, capabilities?.descriptor
                )
            }
            launched
        } catch (exception: FailureException) {
            logger(exception, "Could not process launch: %s", exception.failure.requestId)
            false
        }
    }

    /**
     * An outcome-based variant of [launchRenbezaSample] that uses
     * [LaunchRenbeza.callCatching].
     */
    suspend fun launchRenbezaOutcomeSample(client: Client, locale: Locale? = null): Boolean {
        val logger = client.log
        val posState = when (client.clientManager.resumed) {
            true -> "resumed"
            false -> "in background"
        }
        val outcome = LaunchRenbeza.callCatching(client, locale, requestCode = 1001L)
        val (launched, error) = outcome
        val capabilities = client.clientManager.capabilities
        val renbezaState = when (client.clientManager.resumed) {
            true -> "resumed"
            false -> "in background"
        }
        when (launched) {
            true -> logger(
                "Launched Renbeza app, pos app %s (was %s): %s",
                renbezaState, posState, capabilities?.descriptor
            )

            else -> logger(
                error?.error,
                "Could not launch Renbeza app, pos app %s (was %s): %s",
                renbezaState, posState, capabilities?.descriptor
            )
        }
        // A failed outcome leaves launched null, and that is mapped to false, so callers only ever
        // see true or false.
        return launched ?: false
    }

    // ---------------------------------------------------------------------------------------------
    // Login Renbeza
    // ---------------------------------------------------------------------------------------------

    /**
     * Ensures that the POS app is logged in via the Renbeza app.
     * Returns whether a login took place now, or null on failure.
     */
    suspend fun loginAtRenbezaSample(client: Client, force: Boolean = false, locale: Locale? = null): Boolean? {
        // Only logs the app id in this sample
        fun saveAppId(logger: Logger, appId: String) {
            logger("SAVE RENBEZA APP ID: %s", appId)
        }

        val logger = client.log
        return try {
            // force is passed through unchanged. The result is false when already logged in, so
            // false here does not mean failure; failures arrive as FailureException.
            val loggedIn = LoginAtRenbeza.call(client.configManager, force, locale)
            @Suppress("UsePropertyAccessSyntax")
            val capabilities = client.clientManager.capabilities
            val maybeCapabilities = capabilities?.descriptor
            // The app id is only saved when a descriptor with an app id is available after login.
            // It is saved whether or not a new login happened.
            maybeCapabilities?.appId?.let { saveAppId(logger, it) }
            if (loggedIn) {
                logger("Renbeza login: %s", maybeCapabilities)
            } else {
                logger("Renbeza already logged in: %s", maybeCapabilities)
            }
            loggedIn
        } catch (exception: FailureException) {
            logger(exception, "Could not process login: %s", exception.failure.requestId)
            // null signals failure, which keeps it distinct from false, meaning already logged in.
            null
        }
    }

    /**
     * An outcome-based variant of [loginAtRenbezaSample] that uses
     * [LoginAtRenbeza.callCatching].
     */
    suspend fun loginAtRenbezaOutcomeSample(client: Client, force: Boolean = false, locale: Locale? = null): Boolean? {
        val logger = client.log
        val outcome = LoginAtRenbeza.callCatching(client, force, locale)
        val (loggedIn, error) = outcome
        @Suppress("UsePropertyAccessSyntax")
        val maybeCapabilities = client.clientManager.capabilities?.descriptor
        if (error != null) logger(error.error, "Could not process login: %s", error.requestId)
        else if (loggedIn == true) logger("Renbeza login: %s", maybeCapabilities)
        else logger("Renbeza already logged in: %s", maybeCapabilities)
        return loggedIn
    }

    /**
     * Ensures that the POS app is logged in to the Renbeza app using the
     * given login credentials.
     * Returns whether a login took place now, or null on failure.
     */
    suspend fun loginRenbezaSample(client: Client, credentials: RenbezaCredentials, force: Boolean = false): Boolean? {
        // Only logs the app id in this sample
        fun saveAppIdAfterLogin(logger: Logger, appId: String) {
            logger("SAVE RENBEZA APP ID: %s", appId)
        }

        val logger = client.log
        return try {
            val loggedIn = LoginRenbeza.call(client.configManager, credentials, force)
            @Suppress("UsePropertyAccessSyntax")
            val capabilities = client.clientManager.capabilities
            val maybeCapabilities = capabilities?.descriptor
            maybeCapabilities?.appId?.let { saveAppIdAfterLogin(logger, it) }
            if (loggedIn) {
                logger("Renbeza login: %s -> %s", credentials, maybeCapabilities)
            } else {
                logger("Renbeza already logged in: %s", maybeCapabilities)
            }
            loggedIn
        } catch (exception: FailureException) {
            logger(exception, "Could not process login: %s", exception.failure.requestId)
            null
        }
    }

    /**
     * Performs a similar operation to [loginRenbezaSample] but this one
     * uses the variant based on [io.renbeza.client.config.LoginRenbezaOnCredentials].
     * Any state other than entering credentials aborts the login and clobbers
     * the given credentials.
     */
    suspend fun loginRenbezaOutcomeSample(
        client: Client, credentials: RenbezaCredentials,
        force: Boolean = false
    ): Boolean? {
        val logger = client.log

        // This alternative variant uses that callback variant
        val outcome = LoginRenbeza.callCatching(client, force) { reqid, state, _, callback ->
            if (state == LoginRenbeza.State.ENTER_CREDENTIALS) callback(reqid, credentials)
            else {
                // Aborting through the request id ends the flow with code 42, and the callback is
                // never invoked for this request. The logged value is whatever abort returns.
                logger("Aborted login: %s", reqid.abort(42, "invalid credentials"))
                // Clobbering the credentials after the abort means they cannot be reused for any
                // later attempt, so any state other than entering credentials ends this login for
                // good.
                client.configManager.clobber(credentials)
            }
        }

        val (loggedIn, error) = outcome

        if (error != null) {
            logger(error.error, "Could not process login: %s", error.requestId)
        } else {
            @Suppress("UsePropertyAccessSyntax")
            val maybeCapabilities = client.clientManager.capabilities?.descriptor
            if (loggedIn == true) logger("Renbeza login: %s -> %s", credentials, maybeCapabilities)
            else logger("Renbeza already logged in: %s", maybeCapabilities)
        }

        return loggedIn
    }

    /**
     * Performs a similar operation to [loginRenbezaOutcomeSample] but this one
     * uses the variant based on a suspending function.
     */
    suspend fun loginRenbezaOutcomeSuspendSample(
        client: Client,
        credentials: RenbezaCredentials,
        force: Boolean = false
    ): Boolean? {

        val logger = client.log

        val outcome = LoginRenbeza.callCatching(client, force) { reqid, state, _ ->
            if (state == LoginRenbeza.State.ENTER_CREDENTIALS) credentials
            else {
                // Returning null after the abort supplies no credentials. This is the suspending
                // counterpart of not invoking the callback in the callback-based variant.
                logger("Aborted login: %s", reqid.abort(42, "invalid credentials"))
                client.configManager.clobber(credentials)
                null
            }
        }

        val (loggedIn, error) = outcome

        if (error != null) {
            logger(error.error, "Could not process login: %s", error.requestId)
        } else {
            @Suppress("UsePropertyAccessSyntax")
            val maybeCapabilities = client.clientManager.capabilities?.descriptor
            if (loggedIn == true) logger("Renbeza login: %s -> %s", credentials, maybeCapabilities)
            else logger("Renbeza already logged in: %s", maybeCapabilities)
        }

        return loggedIn
    }

    /**
     * Performs a similar operation to [loginRenbezaSample] but this one
     * uses the variant based on a suspending function.
     */
    suspend fun loginRenbezaSuspendSample(
        client: Client,
        credentials: RenbezaCredentials,
        force: Boolean = false
    ): Boolean? {
        // Only logs the app id in this sample
        fun saveAppIdAfterSuspendLogin(logger: Logger, appId: String) {
            logger("SAVE RENBEZA APP ID: %s", appId)
        }

        val logger = client.log

        return try {
            val loggedIn = LoginRenbeza.call(client.configManager, force) { reqid, state, _ ->
                if (state == LoginRenbeza.State.ENTER_CREDENTIALS) credentials
                else {
                    logger("Aborted login: %s", reqid.abort(42, "invalid credentials"))
                    // The credentials are clobbered after the abort, so the caller's credentials
                    // object is no longer usable once any state other than entering credentials
                    // has been seen.
                    client.configManager.clobber(credentials)
                    null
                }
            }
            @Suppress("UsePropertyAccessSyntax")
            val capabilities = client.clientManager.capabilities
            val maybeDescriptor = capabilities?.descriptor
            maybeDescriptor?.appId?.let { saveAppIdAfterSuspendLogin(logger, it) }
            if (loggedIn) logger("Renbeza login: %s -> %s", credentials, maybeDescriptor)
            else logger("Renbeza already logged in: %s", maybeDescriptor)
            loggedIn
        } catch (exception: FailureException) {
            logger(exception, "Could not process login: %s", exception.failure.requestId)
            null
        }
    }

    /**
     * Logs in to the Renbeza app with the given credentials combined with
     * the given unlock token.
     * Returns whether a login took place now, or false on failure.
     */
    suspend fun unlockRenbezaSample(client: Client, credentials: RenbezaCredentials, unlockToken: CharArray): Boolean {
        val logger = client.log
        return try {

            // The unlock token is combined with the credentials through the plus operator from the
            // domain package. The combination is used as the login credentials.
            val unlock = credentials + unlockToken

            // No force flag is passed, so the call's default applies.
            val loggedIn = LoginRenbeza.call(client.configManager, unlock)

            @Suppress("UsePropertyAccessSyntax")
            val capabilities = client.clientManager.capabilities
            val maybeCapabilities = capabilities?.descriptor
            // This is logged on any success, even when loggedIn is false because a login already
            // existed.
            logger("Renbeza login and unlocked: %s", maybeCapabilities)

            loggedIn

        } catch (exception: FailureException) {
            logger(exception, "Could not process login and unlock: %s", exception.failure.requestId)
            // Failure returns false, so here failure cannot be told apart from already logged in,
            // unlike in the other login samples.
            false
        }
    }

}
