/*
 * Sample entry points that each start one Renbeza configuration action: configuring a store,
 * logging in, releasing, unlocking or launching. Every public function builds a handler object and
 * passes it, with a request code, to client.configManager.requestFor, and returns requestFor's
 * Boolean. requestFor's lambda receives the Request and hands it to a private process helper,
 * which logs the ids, optionally sets request options and then calls request.process(). Options
 * must therefore be set before process() runs. The handler callbacks onStore, onCredentials,
 * onSuccess, onFailure, onFinal and onProcessing then report progress and outcome through
 * client.log. The server-side encryption sample chains two requests: the key request's onSuccess
 * fills captured variables and only then starts the login.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.Chunkable
import io.renbeza.client.ChunkedList
import io.renbeza.client.Client
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.processChunks
import io.renbeza.client.sinceLastUpdate
import io.renbeza.client.supportedAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStoreCallback
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.config.StoreReference
import io.renbeza.client.config.acquirerStoreIdReferenceOf
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.UsernamePassword
import io.renbeza.client.domain.usernamePasswordOf

import java.util.Locale

object ProcessConfigSamples {

    /**
     * Configures using the given store when it is non-null, and otherwise searches the offered
     * stores by name with query. When useQuery is false, or query is null, the handler's query is
     * null, so the first store offered is chosen.
     */
    @JvmStatic
    fun configureRenbezaSample(
        client: Client,
        store: Store? = null,
        query: String? = null,
        useQuery: Boolean = true,
        compatibility: ClientCompatibility? = null,
        requestCode: Long = 777
    ): Boolean {
        // Captured by every handler callback below, so all output for this request goes to the
        // client's logger.
        val log = client.log
        // Built fresh on each call because it keeps the mutable match field, so two concurrent
        // configure samples never share a search result.
        val configction = object : ConfigureRenbeza, RequestHandler {

            // Set to true alongside the onProcessing override below, which logs each update.
            override val processingUpdates: Boolean = true

            override fun onProcessing(request: Request, update: String) {
                // Logs the update text, the milliseconds since the request's last update, the
                // request and whether the POS app's client manager is currently resumed.
                log(
                    "Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
                    update,
                    request.sinceLastUpdate(),
                    request,
                    client.clientManager.resumed
                )
            }


            // store name query without any "NO_MATCH:" prefix, only if the query is to be used
            override val query: String? = if (!useQuery || query == null) null else query.replace("NO_MATCH:", "")

            // The store chosen by the current name search. onStore resets it before each chunked
            // pass and reads it once processChunks returns true.
            private var match: Store? = null

            // returns false once a store matches, true to continue with the next store
            private fun matchStore(
                log: Logger,
                query: String?,
                onPossibility: ConfigureRenbezaOnStoreCallback,
                request: Request,
                possibility: Store,
                isFinal: Boolean,
                chunk: ChunkedList.Chunk,
                counter: Int
            ): Boolean {
                // counter and chunk are logged only to show where in the chunked list each
                // candidate sits.
                log("Store #%d in %s = %s", counter, chunk, possibility)

                // A null or blank query accepts the first candidate. Otherwise the match is a
                // case-insensitive substring test, so query "street" accepts a store named "Main
                // Street Cafe".
                if (query.isNullOrBlank() || possibility.name.contains(query, ignoreCase = true)) {
                    match = possibility
                    // Returning false is how this callback reports that a match was found; the
                    // later stores in the chunk need no checking.
                    return false
                } else if (isFinal) {
                    // Reached only for the last candidate when nothing matched by name, and logged
                    // before any fallback is applied.
                    log("Done processing chunk, no match for store name '%s': %s -> %s", query, onPossibility, request)
                    // Unless the query starts with NO_MATCH (ignoring case), the last store
                    // offered becomes the fallback choice. With such a prefix, match is left as it
                    // was, so onStore aborts when no earlier store was chosen.
                    if (!query.startsWith("NO_MATCH", ignoreCase = true))
                        match = possibility
                }
                // Returning true asks processChunks to keep feeding candidates.
                return true
            }

            // Either answers response at once, or runs the chunked name search and answers only
            // when processChunks returns true.
            override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) {
                // configure the provided store, if any
                if (store != null) {
                    // A caller-supplied store skips the name search entirely, even when a query
                    // was also given.
                    log("Provided store to configure: %s", store)
                    response.invoke(request, store)
                    return
                }

                // else match the stores by name
                match = null
                // The cast throws ClassCastException when response is not Chunkable. Inside the
                // lambda, store names the current candidate and shadows the outer store parameter.
                // As the two log texts show, a true result means the final chunk has been
                // processed; false falls through to the log at the end and returns without
                // answering response.
                if (processChunks(
                        response as Chunkable,
                        stores
                    ) { store, isFinal, chunk, counter ->
                        matchStore(
                            log,
                            query,
                            response,
                            request,
                            store,
                            isFinal,
                            chunk,
                            counter
                        )
                    }
                ) {
                    // From here on response is always answered, either with the match or with an
                    // abort.
                    log("Done processing final chunk: %s -> %s", response, request)
                    match?.let {
                        // Logged through the request's own log rather than the captured client
                        // log.
                        request.log(
                            "Store to configure: %s -> %s",
                            it, response
                        )
                        // Returning the invoke result ends onStore so the abort below is not
                        // reached.
                        return response.invoke(request, it)
                    }
                    // The number 111 passed here is the same detailedCode that onFailure checks
                    // for, together with code 800, to report the store as not found; the message
                    // quotes the query used.
                    return response.abort(request, 111, "cannot find store to configure: '$query'")
                }
                log("Getting next potential chunk to test for '%s'", query)
            }

            // Logs the configured store together with the terminal and descriptor now held in the
            // request's capabilities.
            override fun onSuccess(request: Request, result: Store) {
                val capabilities = request.capabilities
                log(
                    "Configured Renbeza: %s = %s -> %s",
                    result,
                    capabilities.terminal,
                    capabilities.descriptor
                )
            }

            // Picks a message template; the %s placeholders are filled with failure by the log
            // call below.
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // The null request is tested first, so every later branch can read
                // request.capabilities through Kotlin's smart cast. For example, code 2800 with a
                // null terminal produces "Configuration failure: %s - not configured".
                val msg = if (request == null) {
                    "Could not get request id for configuration: %s"
                } else if (
                    failure.code == 800 &&
                    failure.detailedCode == 111
                ) {
                    "Could not find store to configure for '${query}"
                } else if (failure.code == 2500) {
                    "No more terminals available: %s"
                } else if (failure.code == 2800) {
                    "Configuration failure: %s - ${if (request.capabilities.terminal == null) "not configured" else " - still configured"}"
                } else {
                    "Could not process configuration: $request${if (request.capabilities.terminal == null) "not configured" else " - still configured"}"
                }
                // Passes the failure both as an exception, built with the request, and as the
                // format argument.
                log(failure.asFailureException(request), msg, failure)
            }

            // processed(request?.id) may return null, for example when there is no request, and
            // the stats logging is then skipped.
            override fun onFinal(manager: Manager<*>, code: Long?, request: Request?, produced: Any?) {
                manager.processed(request?.id)?.also {
                    // Logs one stats value and returns the logger; callers here ignore the
                    // returned value.
                    val logStats: (Any?) -> Logger = { stats ->
                        log("Stats: %s", stats)
                        log
                    }
                    logStats(it.waitStats)
                    logStats(it.execStats)
                    logStats(it.respStats)
                }
                // Called last, so the inherited onFinal behaviour still runs after the stats are
                // logged.
                super.onFinal(manager, code, request, produced)
            }
        }

        // requestFor receives the handler and the request code, and calls the lambda with the new
        // Request; the configure helper then sets compatibility and starts processing.
        return client.configManager.requestFor(configction, requestCode) { request ->
                processConfigureRenbezaRequest(log, requestCode, configction, compatibility, request)
        }
    }

    /**
     * Sets compatibility before process(), since options changed after processing starts would
     * come too late for this request.
     */
    private fun processConfigureRenbezaRequest(
            log:Logger,
            requestCode:Long,
            configuration:ConfigureRenbeza,
            compatibility:ClientCompatibility?,
            request:Request) {
        // requestCode is logged beside request.id so the two identifiers can be matched in the
        // log.
        log(
                "Got request id for configuration: (%s, %s) -> %s",
                request.id,
                requestCode,
                configuration
        )
        // An explicit compatibility always wins. Without one, any request whose supportedAction()
        // is not FULL is downgraded to PARTIAL; a FULL request keeps its default options.
        if (compatibility != null)
            request.options.compatibility = compatibility
        else if (request.supportedAction() != ClientCompatibility.FULL)
            request.options.compatibility = ClientCompatibility.PARTIAL
        request.process()
    }

    /**
     * Delegates all callbacks to ConfigureByStoreReferenceConfiguration; both optional arguments
     * are passed through unchanged to the handler and to the logging helper.
     */
    @JvmStatic
    fun configureRenbezaByStoreReferenceAndPartnerTerminalIdSample(
            client: Client,
            storeReference: StoreReference<*>? = null,
            partnerTerminalId: String? = null,
            requestCode: Long = 443,
            ): Boolean {
        val log = client.log
        val configureRenbeza = ConfigureByStoreReferenceConfiguration(log, client, storeReference, partnerTerminalId)
        // storeReference and partnerTerminalId reach the helper only for logging; the handler
        // holds its own copies.
        return client.configManager.requestFor(configureRenbeza, requestCode) { request ->
            processConfigureByStoreReferenceRequest(log, storeReference, partnerTerminalId, requestCode, configureRenbeza, request)
        }
    }

    /**
     * Used only by launchRenbezaSample, whose fixed request code is read back here from
     * request.requestCode.
     */
    private fun processLaunchRequest(log:Logger, configureRenbeza:Any, locale:Locale?, request:Request) {
        log(
                "Got request id for launch: (%s, %d) -> %s",
                request.id,
                request.requestCode,
                configureRenbeza
        )
        // appLocale may be null, in which case it is set to null. Each posData call returns a
        // value the next pair is chained onto, adding "pos-key1" = 42 and "pos-key2" = false.
        request.options.apply {
            appLocale = locale
            posData("pos-key1", 42).posData("pos-key2", false)
        }
        request.process()
    }

    /**
     * The same log-then-process shape as the login helpers below, plus the locale. A null
     * requestCode is logged as "no code".
     */
    private fun processConfigureAtRenbezaRequest(log:Logger, requestCode:Long?, configureRenbeza:Any, locale:Locale?, request:Request) {
        log(
                "Got request id for configuration: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                configureRenbeza
        )
        request.options.appLocale = locale
        request.process()
    }

    /**
     * Identical steps to processConfigureAtRenbezaRequest, kept separate so each sample has its
     * own helper.
     */
    private fun processConfigureAtRenbezaWithEarlyResultRequest(log:Logger, requestCode:Long?, configureRenbeza:Any, locale:Locale?, request:Request) {
        log(
                "Got request id for configuration: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                configureRenbeza
        )
        request.options.appLocale = locale
        request.process()
    }

    /**
     * Sets the locale before processing, like the configure-at helpers.
     */
    private fun processLoginAtRenbezaRequest(log:Logger, requestCode:Long?, loginRenbeza:Any, locale:Locale?, request:Request) {
        log(
                "Got request id for login: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                loginRenbeza
        )
        request.options.appLocale = locale
        request.process()
    }

    /**
     * Logs and processes only; the encryption happens inside
     * LoginRenbezaPosAppEncryptionConfiguration.
     */
    private fun processLoginPosAppEncryptionRequest(log:Logger, requestCode:Long?, loginRenbeza:Any, request:Request) {
        log(
                "Got request id for login: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                loginRenbeza
        )
        request.process()
    }

    /**
     * Helper for loginRenbezaSample; the handler passed in is logged and does all the work.
     */
    private fun processLoginRequest(log:Logger, requestCode:Long?, loginRenbeza:Any, request:Request) {
        log(
                "Got request id for login: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                loginRenbeza
        )
        request.process()
    }

    /**
     * Logs and processes only, like the other login helpers.
     */
    private fun processLoginRenbezaSdkEncryptionRequest(log:Logger, requestCode:Long?, loginRenbeza:Any, request:Request) {
        log(
                "Got request id for login: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                loginRenbeza
        )
        request.process()
    }

    /**
     * Logs the request id and code, then starts the release.
     */
    private fun processReleaseRequest(log:Logger, requestCode:Long?, releaseRenbeza:Any, request:Request) {
        log(
                "Got request id for release: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                releaseRenbeza
        )
        request.process()
    }

    /**
     * Logs the request id and code, then starts the unlock.
     */
    private fun processUnlockRequest(log:Logger, requestCode:Long?, unlockRenbeza:Any, request:Request) {
        log(
                "Got request id for unlock: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                unlockRenbeza
        )
        request.process()
    }

    /**
     * Helper for wrongLoginRenbezaSample; it logs the same text as the regular login helper.
     */
    private fun processWrongLoginRequest(log:Logger, requestCode:Long?, loginRenbeza:Any, request:Request) {
        log(
                "Got request id for login: (%s, %s) -> %s",
                request.id,
                requestCode ?: "no code",
                loginRenbeza
        )
        request.process()
    }

    /**
     * Passed as the function reference ::processRequest where no logging or options are needed, as
     * in the two chained requests of the server-side encryption sample.
     */
    private fun  processRequest(request:Request) = request.process()

    /**
     * As the parameters stand, requestCode holds the store reference and requestId holds the
     * numeric request code. A null reference is logged as "random acquirer store id".
     */
    private fun processConfigureByStoreReferenceRequest(
            log:Logger,
            requestCode:StoreReference<*>?,
            partnerTerminalId:String?,
            requestId:Long,
            configurationHandler:Any,
            request:Request) {
        // toString(true) formats the store reference for this log line; a null partnerTerminalId
        // prints as "no partner terminal id".
        log(
                "Got request id for configuration of store with store reference and partner terminal id: ('%s', '%s') -> (%s, %s) -> %s",
                requestCode?.toString(true) ?: "random acquirer store id",
                partnerTerminalId ?: "no partner terminal id",
                request.id,
                requestId,
                configurationHandler
        )

        request.process()
    }

    /**
     * Here requestCode holds the acquirer store id string and requestId holds the numeric request
     * code.
     */
    private fun processConfigureByAcquirerStoreIdRequest(
        log: Logger,
        requestCode: String,
        requestId: Long,
        configurationHandler: Any,
        request: Request
    ) {
        log(
            "Got request id for configuration of store with acquirer store id: '%s' -> (%s, %s) -> %s",
            requestCode,
            request.id,
            requestId,
            configurationHandler
        )
        request.process()
    }

    /**
     * Configures by acquirer store id instead of by name. onStore ignores the offered store list
     * and answers straight away with a reference built from storeId.
     */
    @JvmStatic
    fun configureRenbezaByAcquirerStoreIdSample(
            client: Client,
            storeId: String,
            requestCode: Long = 442,
            ): Boolean {
        val log = client.log
        // Unlike the name-matching handler, this one keeps no state between callbacks.
        val configctionHandler = object : ConfigureRenbeza, RequestHandler {

            override val processingUpdates: Boolean = true

            override fun onProcessing(request: Request, update: String) {
                log(
                    "Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
                    update,
                    request.sinceLastUpdate(),
                    request,
                    client.clientManager.resumed
                )
            }

            // No chunked search happens here: the reply is sent on the first onStore call,
            // whatever stores arrive.
            override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) =
                response.invoke(request, acquirerStoreIdReferenceOf(storeId))

            override fun onSuccess(request: Request, result: Store) {
                val capabilities = request.capabilities
                log("Configured Renbeza: %s = %s -> %s", result, capabilities.terminal, capabilities.descriptor)
                // Store is iterable here. Each associated acquirer store is logged with a flag
                // that is true when its acquirerStoreId equals storeId ignoring case, so "ab1"
                // matches "AB1".
                result.forEach {
                    log("- Associated acquire store: %s = %s -> matched: %s", it.acquirerStoreId, it, storeId.equals(it.acquirerStoreId, true))
                }
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // Each recognised case logs its own message and returns, so the generic message on
                // the last line is only reached by unlisted codes.
                if (request == null) {
                    log(failure.asFailureException(), "Could not get request id for configuration")
                    return
                }
                if (failure.code == 2400) {
                    // Only this branch and the 2800 branch include storeId in the message.
                    log(failure.asFailureException(), "No such store: '%s'", storeId)
                    return
                } else if (failure.code == 2500) {
                    log(failure.asFailureException(), "No more terminals available")
                    return
                } else if (failure.code == 2800) {
                    log(failure.asFailureException(), "Configuration failure: '%s'", storeId)
                    return
                }
                log(failure.asFailureException(), "Could not process configuration")
            }

        }

        // Passes storeId to the helper so the log shows which acquirer store id was requested.
        return client.configManager.requestFor(configctionHandler, requestCode) {
            request ->
            processConfigureByAcquirerStoreIdRequest(log, storeId, requestCode, configctionHandler, request)
        }
    }

    /**
     * A null requestCode is passed on to requestFor and is logged as "no code".
     */
    @JvmStatic
    fun configureAtRenbezaSample(client: Client, locale: Locale? = null, requestCode: Long? = null): Boolean {
        val log = client.log
        val configureAtRenbeza = ConfigureAtRenbezaConfiguration(log, client)

        return client.configManager.requestFor(configureAtRenbeza, requestCode) { request ->
                processConfigureAtRenbezaRequest(log, requestCode, configureAtRenbeza, locale, request)
        }
    }

    /**
     * Same flow as configureAtRenbezaSample, with the
     * ConfigureAtRenbezaWithEarlyResultConfiguration handler.
     */
    @JvmStatic
    fun configureAtRenbezaWithEarlyResultSample(client: Client, locale: Locale? = null, requestCode: Long? = null): Boolean {
        val log = client.log
        val configureAtRenbeza = ConfigureAtRenbezaWithEarlyResultConfiguration(log, client)
        return client.configManager.requestFor(configureAtRenbeza, requestCode) { request ->
            processConfigureAtRenbezaWithEarlyResultRequest(log, requestCode, configureAtRenbeza, locale, request)
        }
    }

    /**
     * force is handed to the login handler; the locale is applied by the helper before processing.
     */
    @JvmStatic
    fun loginAtRenbezaSample(client: Client, force: Boolean = false, locale: Locale? = null, requestCode: Long? = null): Boolean {
        val log = client.log
        val loginRenbeza = LoginAtRenbezaConfiguration(force, log, client)
        return client.configManager.requestFor(loginRenbeza, requestCode) { request ->
            processLoginAtRenbezaRequest(log, requestCode, loginRenbeza, locale, request)
        }
    }

    @JvmStatic
    fun launchRenbezaSample(client: Client, locale: Locale? = null, action:String? = null): Boolean {
        val log = client.log
        // The resumed state is read once when the sample is called and is not refreshed when the
        // request later runs.
        val state = if (client.clientManager.resumed) "resumed" else "in background"
        val launchRenbeza = LaunchRenbezaConfiguration(action, client, log, state)
        // Launch always uses request code 1001, whatever earlier requests used.
        return client.configManager.requestFor(launchRenbeza, 1001) {request ->
            processLaunchRequest(log, launchRenbeza, locale, request)
        }
    }

    /**
     * Sample how to login with username and password in encrypted format
     * using a POS app key
     *
     */
    @JvmStatic
    fun loginRenbezaPosAppEncryptionSample(
        client: Client,
        username: CharArray,
        password: CharArray,
        force: Boolean = true,
        requestCode: Long? = null
    ): Boolean {
        // The username and password arrays go to the handler unchanged; this function does no
        // encryption itself.
        val log = client.log

        val loginRenbeza = LoginRenbezaPosAppEncryptionConfiguration(force, username, password, log)
        return client.configManager.requestFor(loginRenbeza, requestCode) { request ->
            processLoginPosAppEncryptionRequest(log, requestCode, loginRenbeza, request)
        }
    }

    /**
     * Sample how to login with username and password in encrypted format
     * using a Renbeza password key
     *
     */
    @JvmStatic
    fun loginRenbezaPosServerSideEncryptionSample(
        client: Client,
        username: CharArray,
        password: CharArray,
        force: Boolean = true,
        requestCode: Long? = 1234
    ): Boolean {
        // The two requests run in order: the PASSWORD key request first, then, from its onSuccess,
        // the login that uses the key.
        val log = client.log

        // Filled by loginKey.onSuccess and read by login.onCredentials, so the two handlers share
        // state only through these captured variables.
        var encodedPassword: ByteArray? = null
        var appid: String? = null

        // Not requested here; loginKey.onSuccess starts it once the key is known.
        val login = object : LoginRenbeza {
            override val force = force
            override fun onCredentials(
                request: Request,
                state: State,
                key: RenbezaKey,
                response: Action.Callback<RenbezaCredentials>
            ) {
                // The non-null assertion depends on the order of calls: this login is only
                // requested after encodedPassword has been assigned.
                val ret = usernamePasswordOf(username, encodedPassword!!, appid)
                response.invoke(request, ret)
            }

            // A true result is logged as a fresh login, false as a session that was already logged
            // in.
            override fun onSuccess(request: Request, result: Boolean) {
                val descriptor = request.capabilities.descriptor
                if (result) {
                    log("Renbeza login: %s", descriptor)
                } else {
                    log("Renbeza already logged in: %s", descriptor)
                }
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                val msg =
                    if (request == null) "Could not get request id for login: %s" else "Could not process login: $request"
                // As in the other handlers, failure fills the %s of the "no request id" text.
                log(failure.asFailureException(request), msg, failure)
            }


        }

        val loginKey = object : GetRenbezaKey {

            // Requests the password key type, whose name becomes appid and which encrypts the
            // password.
            override val type: RenbezaKeyTypes = RenbezaKeyTypes.PASSWORD

            // Assigns both captured variables before starting the login, then reuses this
            // request's requestCode for it.
            override fun onSuccess(request: Request, result: RenbezaKey) {
                appid = result.name
                encodedPassword = result.encrypt(password)
                client.configManager.requestFor(login, request.requestCode, ::processRequest)
            }

        }

        // The returned Boolean reflects only the key request; the later login's start is not
        // reported to the caller.
        return client.configManager.requestFor(loginKey, requestCode, ::processRequest)
    }

    /**
     * Sample how to login with username and password in encrypted format
     *
     */
    @JvmStatic
    fun loginRenbezaSdkEncryptionSample(
        client: Client,
        username: CharArray,
        password: CharArray,
        force: Boolean = true,
        requestCode: Long? = null
    ): Boolean {
        val log = client.log
        // The SDK-side encryption lives in LoginRenbezaSdkEncryptionConfiguration; this function
        // only wires it up.
        val loginRenbeza = LoginRenbezaSdkEncryptionConfiguration(force, username, password, log)
        return client.configManager.requestFor(loginRenbeza, requestCode) { request ->
            processLoginRenbezaSdkEncryptionRequest(log, requestCode, loginRenbeza, request)
        }
    }

    @JvmStatic
    fun loginRenbezaSample(client: Client, credentials: RenbezaCredentials, force: Boolean = true, requestCode: Long? = null): Boolean {
        val log = client.log
        // Copied before the login because onFinal clobbers the credentials in place. Credentials
        // that are not UsernamePassword give null for both copies.
        val originalUsername = (credentials as? UsernamePassword)?.username?.copyOf()
        val originalPin = (credentials as? UsernamePassword)?.password?.password?.copyOf()

        val login = object : LoginRenbeza, RequestHandler {

            override val force = force

            override val processingUpdates: Boolean = true

            override fun onProcessing(request: Request, update: String) {
                log(
                    "Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
                    update,
                    request.sinceLastUpdate(),
                    request,
                    client.clientManager.resumed
                )
            }

            override fun onCredentials(
                request: Request,
                state: State,
                key: RenbezaKey,
                response: Action.Callback<RenbezaCredentials>
            ) {
                log(
                    "Renbeza %s, credentials state: %s",
                    if (request.capabilities.readiness.locked) "is locked" else "is not locked",
                    state
                )
                // Answers with the caller's credentials in every state, unlike the wrong-login
                // sample.
                response.invoke(request, credentials)
            }

            override fun onSuccess(request: Request, result: Boolean) {
                val capabilities = request.capabilities
                val readiness = capabilities.readiness
                val descriptor = capabilities.descriptor
                val appId = descriptor.appId
                // Called on every success, whether the session is new or was already logged in.
                saveAppId(appId)
                log(
                    "Renbeza %s to app with app id: %s -> (authenticated, readiness) = (%s, %s) -> Renbeza app: %s",
                    if (result) "login" else "already logged in",
                    appId,
                    readiness.authenticated,
                    readiness,
                    descriptor
                )
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                val msg =
                    if (request == null) "Could not get request id for login: %s" else "Could not process login: $request"
                log(failure.asFailureException(request), msg, failure)
            }

            override fun onFinal(
                manager: Manager<*>,
                code: Long?,
                request: Request?,
                produced: Any?
            ) {
                // The cast throws ClassCastException if the manager is not a ConfigManager, and it
                // smart-casts manager for the clobber call.
                manager as ConfigManager
                // After this call the caller's credentials object no longer holds its original
                // values; only the copies taken at the start keep them.
                manager.clobber(credentials)
                // %<s reuses the previous argument, so each value is printed twice in the same
                // line, once per format.
                log(
                    "Original credentials:  (username, password) = (%#s=%<s, %#s=%<s)",
                    originalUsername,
                    originalPin
                )
                log(
                    "Clobbered credentials: (username, password) = (%#s=%<s, %#s=%<s)",
                    (credentials as? UsernamePassword)?.username,
                    (credentials as? UsernamePassword)?.password?.password
                )
                // Runs after the clobbering so the inherited final step still happens.
                super.onFinal(manager, code, request, produced)
            }

            // Only logs the app id; nothing is stored.
            private fun saveAppId(id: String) {
                // todo: save this id, the sample only logs it
                log("SAVE RENBEZA APP ID: %s", id)
            }

        }

        return client.configManager.requestFor(login, requestCode) { request ->
            processLoginRequest(log, requestCode, login, request)
        }
    }

    @JvmStatic
    fun releaseRenbezaSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log

        val releaseRenbeza = object : ReleaseRenbeza, RequestHandlerOnRequest {
            // Filled by onRequest before release runs, so onSuccess can show the old store and
            // configId beside the new ones.
            private var previousConfigId: String? = null
            private var previousStore: Store? = null

            override val processingUpdates: Boolean = true

            override fun onProcessing(request: Request, update: String) {
                log(
                    "Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
                    update,
                    request.sinceLastUpdate(),
                    request,
                    client.clientManager.resumed
                )
            }

            override fun onRequest(request: Request) {
                // let runs even when terminal is null, and both previous values are then set to
                // null.
                request.capabilities.terminal.let {
                    previousConfigId = it?.configId
                    previousStore = it?.store
                }
            }

            override fun onSuccess(request: Request, result: Capabilities) {
                log(
                    "Released Renbeza: %s = (store: %s (was %s), terminal: %s (was %s)) -> readiness: %s",
                    result,
                    result.store,
                    previousStore,
                    result.terminal,
                    previousConfigId,
                    result.readiness
                )

            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // when tests in order, so the request null case comes first and later branches can
                // read request.capabilities.
                val msg = when {
                    request == null -> "Could not get request id for release Renbeza: %s"
                    failure.code == 200 -> "Release configuration not supported: %s"
                    failure.code == 2950 -> "Renbeza app is not configured, nothing to release: ${request.capabilities.readiness}"
                    failure.code == 2800 -> "Release configuration failure: %s"
                    else -> "Could not release Renbeza: $request"
                }
                log(failure.asFailureException(request), msg, failure)
            }

        }

        return client.configManager.requestFor(releaseRenbeza, requestCode) { request ->
            processReleaseRequest(log, requestCode, releaseRenbeza, request)
        }
    }

    @JvmStatic
    fun unlockRenbezaSample(client: Client, credentials: RenbezaCredentials, unlockToken: CharArray, requestCode: Long? = null): Boolean {
        val log = client.log
        val unlockRenbeza = UnlockRenbezaConfiguration(log, credentials, unlockToken)

        return client.configManager.requestFor(unlockRenbeza, requestCode) { request ->
            processUnlockRequest(log, requestCode, unlockRenbeza, request)
        }
    }

    @JvmStatic
    fun wrongLoginRenbezaSample(client: Client, credentials: RenbezaCredentials, requestCode: Long? = null): Boolean {
        val log = client.log
        // Empty username and password arrays used to force a failed attempt.
        val emptyCredentials = usernamePasswordOf(CharArray(0), CharArray(0))

        val login = object : LoginRenbeza, RequestHandler {

            // force is fixed to true so the login runs even when a session already exists.
            override val force = true

            override val processingUpdates: Boolean = true

            override fun onProcessing(request: Request, update: String) {
                log(
                    "Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
                    update,
                    request.sinceLastUpdate(),
                    request,
                    client.clientManager.resumed
                )
            }

            override fun onCredentials(
                request: Request,
                state: State,
                key: RenbezaKey,
                response: Action.Callback<RenbezaCredentials>
            ) {
                log(
                    "Renbeza %s, credentials state: %s",
                    if (request.capabilities.readiness.locked) "is locked" else "is not locked",
                    state
                )
                // In the ENTER_CREDENTIALS state the empty credentials are sent; in any other
                // state the real ones are.
                response.invoke(request, if (state == State.ENTER_CREDENTIALS) emptyCredentials else credentials)
            }

            override fun onSuccess(request: Request, result: Boolean) {
                val descriptor = request.capabilities.descriptor
                if (result) {
                    // Logs the credentials object itself, not copies of its values.
                    log("Renbeza login: %s -> %s", credentials, descriptor)
                } else {
                    log("Renbeza already logged in: %s", descriptor)
                }
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                val msg =
                    if (request == null) "Could not get request id for login: %s" else "Could not process login: $request"
                log(failure.asFailureException(request), msg, failure)
            }


        }
        // Returns requestFor's result; the login outcome is reported only through the handler's
        // callbacks.
        return client.configManager.requestFor(login, requestCode) { request ->
            processWrongLoginRequest(log, requestCode, login, request)
        }
    }
}
