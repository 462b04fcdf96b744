/*
 * Collects sample routines that build Integrator and ClientOptions values, get or create a Renbeza
 * client from them, and drive that client through handlers, target discovery, readiness checks,
 * capability inspection and transaction requests. The integrator factories feed the options
 * factories, and those feed the client factories, so a caller can replace any layer by passing its
 * own value. Most samples create or receive a Client, register callbacks, and report what the
 * library returns through the client's logger. Several samples chain asynchronous callbacks, where
 * each step starts the next only after the previous one has called back.
 */
package io.renbeza.client.samples

import android.content.Context
import android.os.Handler
import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.Client
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.ClientHandler
import io.renbeza.client.ClientManager
import io.renbeza.client.ClientOptions
import io.renbeza.client.Descriptor
import io.renbeza.client.Failure
import io.renbeza.client.FailureHandler
import io.renbeza.client.LogOptions
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.Readiness
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.RequestOptions
import io.renbeza.client.Renbeza
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaOnTargets
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.byTargets
import io.renbeza.client.cardApplicationIds
import io.renbeza.client.cardNames
import io.renbeza.client.cardSchemes
import io.renbeza.client.clientHandlerOf
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.component3
import io.renbeza.client.component4
import io.renbeza.client.component5
import io.renbeza.client.component6
import io.renbeza.client.component7
import io.renbeza.client.component8
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStore
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.LoginRenbezaOnCredentials
import io.renbeza.client.defaultCurrency
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Integrator
import io.renbeza.client.domain.IntegratorEnvironment
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.Terminal
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountOf
import io.renbeza.client.domain.builder
import io.renbeza.client.failureHandlerOf
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.meta.StatsOptions
import io.renbeza.client.newHandler
import io.renbeza.client.readiness
import io.renbeza.client.supportedCountries
import io.renbeza.client.supportedLanguages
import io.renbeza.client.toJson
import io.renbeza.client.toRenbezaTargets
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * Contains supporting samples for other sample classes.
 */
object ClientSamples {

    @JvmStatic
    fun createIntegratorSample(
        id: String = "Spay-YourIntegratorId",
        secret: CharArray? = null,
        merchant: String = "TheMerchantName",
        appId: Any? = "pos_app_id",
        target: RenbezaTarget? = null
    ) = createIntegratorForRenbezaIoAppSample(id, secret, merchant, appId, target)

    /**
     * Builds the Integrator through its constructor. A null secret becomes an empty char array, so
     * the Integrator never gets null for it. appId is compared with the string "null": only that
     * exact string turns into a real null, and any other value passes through unchanged, including
     * a real null or a non-String object.
     */
    @JvmStatic
    fun createIntegratorForRenbezaIoAppSample(
        id: String = "Spay-YourIntegratorId",
        secret: CharArray? = null,
        merchant: String = "TheMerchantName",
        appId: Any? = "pos_app_id",
        target: RenbezaTarget? = null
    ): Integrator {
        return Integrator(
            id = id,
            merchant = merchant,
            secret = secret ?: charArrayOf(),
            environment = IntegratorEnvironment.KotlinEnvironment("kotlin-samples", if (appId == "null") null else appId),
            target = target
        )
    }

    /**
     * Uses the same constructor path as the Renbeza.io variant and adds a label. label has no
     * default and sits between defaulted parameters, so a Kotlin caller that relies on the earlier
     * defaults must pass label by name.
     */
    @JvmStatic
    fun createIntegratorForWhiteLabelAppSample(
        id: String = "Spay-YourIntegratorId",
        merchant: String = "TheMerchantName",
        secret: CharArray? = null,
        appId: Any? = "pos_app_id",
        label: String,
        target: RenbezaTarget? = null
    ): Integrator {
        return Integrator(
            id = id,
            merchant = merchant,
            secret = secret ?: charArrayOf(),
            environment = IntegratorEnvironment.KotlinEnvironment("kotlin-samples", if (appId == "null") null else appId),
            target = target,
            label = label
        )
    }

    /**
     * Builder counterpart of createIntegratorForRenbezaIoAppSample. id and merchant are set
     * together, and the same null-secret and "null"-appId conversions run before build().
     */
    @JvmStatic
    fun createIntegratorWithBuilderForRenbezaIoAppSample(
        id: String = "Spay-YourIntegratorId",
        secret: CharArray? = null,
        merchant: String = "TheMerchantName",
        appId: Any? = "pos_app_id",
        target: RenbezaTarget? = null
    ): Integrator {
        return Integrator.Builder().id(id, merchant)
            .secret(secret ?: charArrayOf())
            .kotlinEnvironment("kotlin-samples", if (appId == "null") null else appId)
            .target(target)
            .build()
    }

    /**
     * Builder variant that also registers the given target apps, wrapped as a list in the order
     * they were passed. The secret goes to the builder as received, without the empty-array
     * substitution that the other factories apply. Because targetApps is a vararg placed after
     * defaulted parameters, Kotlin callers supply the earlier ones before listing the apps.
     */
    @JvmStatic
    fun createIntegratorWithBuilderForThirdPartyAppSample(
        id: String = "Spay-YourIntegratorId",
        merchant: String = "TheMerchantName",
        secret: CharArray? = null,
        appId: Any? = "pos_app_id",
        target: RenbezaTarget? = null,
        vararg targetApps: RenbezaTargetApp
    ): Integrator {
        return Integrator.Builder().id(id, merchant)
            .secret(secret)
            .kotlinEnvironment("kotlin-samples", if (appId == "null") null else appId)
            .targetApp(targetApps.asList())
            .target(target)
            .build()
    }

    /**
     * Builder variant for a labelled integrator. Label, environment and target are set in that
     * order, and build() combines them.
     */
    @JvmStatic
    fun createIntegratorWithBuilderForWhiteLabelAppSample(
        id: String = "Spay-YourIntegratorId",
        secret: CharArray? = null,
        merchant: String = "TheMerchantName",
        appId: Any? = "pos_app_id",
        label: String,
        target: RenbezaTarget? = null
    ): Integrator {
        return Integrator.Builder().id(id, merchant)
            .secret(secret ?: charArrayOf())
            .label(label)
            .kotlinEnvironment("kotlin-samples", if (appId == "null") null else appId)
            .target(target)
            .build()
    }

    /**
     * Wraps the integrator in ClientOptions through the constructor. Only handler and logOptions
     * are named, so every other option keeps its constructor default.
     */
    @JvmStatic
    fun createClientOptionsSample(
        context: Context,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample(),
        handler: Handler? = null
    ): ClientOptions {
        // LogOptions(3) fills the same first argument that clientOptionsLogSample fills with its
        // logLevel parameter.
        return ClientOptions(context, integrator, handler = handler, logOptions = LogOptions(3))
    }

    /**
     * Builder counterpart of createClientOptionsSample. It also sets JSON log output, stats
     * options with interval = 10000L, and FULL client compatibility. A null handler is handed to
     * the builder as it is.
     */
    @JvmStatic
    fun buildClientOptionsSample(
        context: Context,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample(),
        handler: Handler? = null
    ): ClientOptions {
        return ClientOptions.Builder()
            .context(context)
            .integrator(integrator)
            .handler(handler)
            .logOptions(3, OutputTypes.JSON)
            .statsOptions(4, 2, interval = 10000L)
            .compatibility(ClientCompatibility.FULL)
            .build()
    }

    /**
     * Always goes through Renbeza.newClient with freshly built options. getOrCreateClientSample
     * goes through clientOrNew instead.
     */
    @JvmStatic
    fun createClientSample(
        context: Context,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample(),
        handler: Handler? = null
    ): Client =
        Renbeza.newClient(createClientOptionsSample(context, integrator, handler))

    /**
     * Looks the client up without creating one. The return type is nullable, so callers must
     * handle the case where no client exists.
     */
    @JvmStatic
    fun getClientOrNullSample(): Client? {
        // BEGIN_INCLUDE(getClientOrNullSample)
        val client = Renbeza.clientOrNull()
        // The safe calls skip logging when no client exists, so in that case the method writes
        // nothing and returns null.
        client?.log?.log("Client: %s", client)
        // END_INCLUDE(getClientOrNullSample)
        return client
    }

    /**
     * Gets a client through clientOrNew and builds the options inside the lambda. A null
     * integrator falls back to the default Renbeza.io sample integrator. Because that fallback
     * sits inside the lambda, it is built only when the lambda runs.
     */
    @JvmStatic
    fun getOrCreateClientSample(
        context: Context,
        integrator: Integrator? = null,
        handler: Handler? = null
    ): Client {
        // BEGIN_INCLUDE(getOrCreateClientSample)
        return Renbeza.clientOrNew {
            createClientOptionsSample(
                context,
                integrator ?: createIntegratorForRenbezaIoAppSample(),
                handler
            )
        }
        // END_INCLUDE(getOrCreateClientSample)
    }

    /**
     * Renbeza.client() returns a non-null Client, so no null check follows. getClientOrNullSample
     * is the nullable counterpart.
     */
    @JvmStatic
    fun getClientSample(): Client {
        // BEGIN_INCLUDE(getClientSample)
        val client = Renbeza.client()
        client.log("Client: %s", client)
        // END_INCLUDE(getClientSample)
        return client
    }

    /**
     * The options object is an anonymous ClientOptions subclass that overrides only handler. All
     * other options come from the two-argument constructor.
     */
    @JvmStatic
    fun clientOptionsHandlerSample(
        context: Context,
        handler: Handler? = null,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsHandlerSample)
        val client = Renbeza.newClient(object : ClientOptions(context, integrator) {

            // This is set once, when the anonymous object is built. A supplied handler is used as
            // it is; otherwise a new handler named "pos-handler" is created for this client.
            override val handler: Handler = handler ?: newHandler("pos-handler")
        })
        // END_INCLUDE(clientOptionsHandlerSample)
        return client
    }

    /**
     * Passes the given FailureHandler as a named constructor argument, together with
     * LogOptions(3).
     */
    @JvmStatic
    fun clientOptionsFailureHandlerSample(
        context: Context,
        failureHandler: FailureHandler,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsFailureHandlerSample)
        val client = Renbeza.newClient(
            ClientOptions(context, integrator, logOptions = LogOptions(3), failureHandler = failureHandler)
        )
        // END_INCLUDE(clientOptionsFailureHandlerSample)
        return client
    }

    /**
     * Shows callbacks running through a Handler backed by an executor. The default executor is a
     * new fixed pool of three threads, created again on every call that omits the argument. close
     * is forwarded unchanged to newHandler. Every callback of the single loyalty request logs the
     * current thread name next to the configured handler, so the output shows which thread ran
     * each callback.
     */
    @JvmStatic
    fun clientOptionsExecutorHandlerSample(
        context: Context,
        executor: Executor = Executors.newFixedThreadPool(3),
        close: Boolean = true,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsExecutorHandlerSample)
        val client = Renbeza.clientWithOptionsOrNew(object : ClientOptions(context, integrator) {
            override val logOptions: LogOptions = LogOptions(3)

            // Wraps the executor in a Handler. Each callback below prints this handler as
            // client.clientOptions.handler.
            override val handler: Handler = executor.newHandler("pos-executor", close)
        })
        // Read once and shared by every callback of the loyalty object and by the request lambda.
        val log = client.log

        // One object is both the loyalty transaction and the receiver of its callbacks, so the
        // request and its completion hooks share the same amount and client.
        val loyalty = object : LoyaltyTransaction, RequestHandlerOnFinal {
            // Computed once when the object is created. defaultCurrency is evaluated against the
            // capabilities present at that moment and is not read again for this transaction.
            override val amount: Amount = amountOf(256L, defaultCurrency(client.clientManager.capabilities, ""))

            override val processingUpdates: Boolean = true

            // Answers at once with the fixed amount. The @ShortLived loyalty token is not kept
            // anywhere.
            override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
                log("'onAmount' callback on thread: %s -> %s", Thread.currentThread().name, client.clientOptions.handler)
                response.invoke(request, amount)
            }

            // Only logs the thread. The failure and the request are not acted on here.
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                log("'onFailure' callback on thread: %s -> %s", Thread.currentThread().name, client.clientOptions.handler)
            }

            // Logs the statistics for this request and then disposes the client manager, so each
            // run of this sample leaves the client disposed once onFinal arrives.
            override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, produced: Any?) {
                log("'onFinal' callback on thread: %s -> %s", Thread.currentThread().name, client.clientOptions.handler)

                // Log statistics:
                val processed = manager.processed(request?.id)
                // request?.id can be null when onFinal comes without a request. When processed
                // returns null, nothing is logged. Otherwise the wait, execution and response
                // statistics go to the same logging closure, in that order.
                if (processed != null) {
                    val logStats = ClientSamplesClientOptionsExecutorHandlerSampleLoyaltyOnFinalLogStatsClosure1x1x1(log)
                    logStats(processed.waitStats)
                    logStats(processed.execStats)
                    logStats(processed.respStats)
                }

                // Dispose comes last, after the statistics have been read from the manager.
                client.clientManager.dispose()
            }

            override fun onProcessing(request: Request, update: String) {
                log("'onProcessing' callback on thread: %s -> %s", Thread.currentThread().name, client.clientOptions.handler)
            }

            override fun onSuccess(request: Request, result: Transaction) {
                log("'onSuccess' callback on thread: %s -> %s", Thread.currentThread().name, client.clientOptions.handler)
            }
        }

        // The lambda gets the created Request, logs the thread that delivered it, then starts the
        // request with process().
        client.transactionManager.requestFor(loyalty) { request ->
            log("'requestFor' callback on thread: %s -> %s", Thread.currentThread().name, client.clientOptions.handler)
            request.process()
        }
        // END_INCLUDE(clientOptionsExecutorHandlerSample)
        return client
    }

    /**
     * callbackIds becomes a set, so duplicates collapse: [100, 100, 110] becomes {100, 110}. When
     * callbackIds is null, the set {100, 110} is used instead. The third StatsOptions argument is
     * fixed at 2, and the log options use 4 with the optional output type.
     */
    @JvmStatic
    fun clientOptionsStatsOptionsSample(
        context: Context,
        logLevel: Int = 2,
        callbackIds: Collection<Int>? = null,
        outputType: OutputType<*>? = null,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsStatsOptionsSample)
        val statsOptions = StatsOptions(logLevel, callbackIds?.toSet() ?: setOf(100, 110), 2)

        // Client creation:
        val logOptions = LogOptions(4, outputType)
        val client = Renbeza.newClient(
            ClientOptions(context, integrator, logOptions = logOptions, statsOptions = statsOptions)
        )
        client.log("Created client: %s", client)
        // END_INCLUDE(clientOptionsStatsOptionsSample)
        return client
    }

    /**
     * Shows three kinds of logging: through the client's logger, through a tagged logger, and as
     * an error with an attached exception.
     */
    @JvmStatic
    fun clientOptionsLogSample(
        context: Context,
        logLevel: Int,
        outputType: OutputType<*>? = null,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsLogSample)
        // Client creation:
        val logOptions = LogOptions(logLevel, outputType)
        val client = Renbeza.newClient(ClientOptions(context, integrator, logOptions = logOptions))
        // Using Renbeza client instance as context:
        client.log("Created client: %s", client)

        // plus returns a new Logger that carries the tag. The next two lines log through it rather
        // than through client.log.
        val logger: Logger = client.log.plus("my_tag")
        logger("Logger logging with intermediate tag: %s", "my_tag")

        val exception = Exception("some exception")
        // err takes the throwable first, then the format and its arguments. Here the same
        // exception is both attached and formatted into the message.
        logger.err(exception, "An error happened: %s", exception)
        // END_INCLUDE(clientOptionsLogSample)
        return client
    }

    /**
     * Checks which thread runs each callback across four chained cases. handler1 and handler2
     * carry cases 1 to 3, and the default handler is the base of the client's own handler. Nothing
     * runs until threadConnect is posted to handler1 at the end. Connect (case 1) posts
     * threadTransaction, and the transactions request (case 2) hands threadLoyalty to its closure.
     * The loyalty request (case 3) processes on handler1 and hands thread3 on for case 4.
     */
    @JvmStatic
    fun clientOptionsMyLooperHandlerSample(
        context: Context,
        statsOptions: StatsOptions? = null,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ) {
        // Each newHandler call creates a handler whose looper thread is logged at the end.
        val handler1 = newHandler("thread1")
        val handler2 = newHandler("thread2")
        val handler = newHandler("thread-default")

        // Description helpers for handlers and threads, used by onHandler and by the final log
        // lines.
        val handlerStr = ClientSamplesClientOptionsMyLooperHandlerSampleHandlerStrClosure
        val threadStr = ClientSamplesClientOptionsMyLooperHandlerSampleThreadStrClosure

        // BEGIN_INCLUDE(clientOptionsMyLooperHandlerSample)
        // Client creation:
        val client = Renbeza.clientWithOptionsOrNew(object : ClientOptions(context, integrator) {
            // Uses the statsOptions parameter directly, so a null argument stays null.
            override val statsOptions: StatsOptions? = statsOptions

            override val logOptions: LogOptions = LogOptions(2)

            // The client's handler is derived from the default handler. Case 4 expects its request
            // callback on the default handler's looper thread.
            override val handler: Handler = handler.newHandler("pos-looper")
        })
        // All output of this sample goes through a logger tagged with the method name.
        val log = client.log.plus("clientOptionsMyLooperHandlerSample")

        // Sample handler for verifying correct running of callbacks for each Client option setting:
        val onHandler = { case: Int, api: String, on: Any?, callback: String, cbHandler: Handler ->
            val cbThread = Thread.currentThread()
            val onLooper = on as? Handler
            val onThread = on as? Thread
            if (cbThread == cbHandler.looper.thread) {
                // onHandler compares the current thread with the looper thread of the handler the
                // callback is expected on, and equal threads give this info line. For the "was on"
                // part, a Thread value fails the Handler cast, so the thread description is used
                // through the elvis.
                log("Case %d: '%s' was on <%s>, '%s' invoked on <%s>", case, api, handlerStr(onLooper) ?: threadStr(onThread), callback, threadStr(cbThread))
            } else { // Wrong looper. Should never happen.
                // On a mismatch this logs an error that also names the expected handler, so the
                // wrong thread can be traced.
                log.err(null, "Case %d: '%s' was on <%s>, '%s' unexpectedly invoked on <%s> - <%s>", case, api, handlerStr(onLooper) ?: threadStr(onThread), callback, handlerStr(cbHandler), threadStr(cbThread))
            }
        }

        // Plain thread without a looper, requesting on the default handler.
        val thread3 = AtomicReference<Thread?>()
        // The thread is stored in an AtomicReference because its own body calls thread3.get(), and
        // a plain val cannot be referenced inside its own initializer. It is created here but not
        // started in this method; the reference goes to the loyalty closure.
        thread3.set(Thread({
            // Case 4 builds its batches request on thread3. thread3 has no looper, so the request
            // callback is checked against the default handler instead.
            val batches = ClientSamplesClientOptionsMyLooperHandlerSampleBatchesClosure1x1(onHandler, thread3, handler, client)
            client.transactionManager.requestFor(batches) { request ->
                onHandler(4, "requestFor", thread3.get(), "request callback", handler)
                request.process()
            }
        }, "thread3"))

        // Case 3 expects the request callback on handler2 but posts process() to handler1. The
        // loyalty processing therefore starts on handler1's thread, wherever the callback itself
        // ran.
        val threadLoyalty = Runnable {
            val loyalty = ClientSamplesClientOptionsMyLooperHandlerSampleCase3LoyaltyClosure1x1(client, onHandler, handler2, thread3)
            client.transactionManager.requestFor(loyalty) { request ->
                onHandler(3, "requestFor", handler2, "request callback", handler2)
                handler1.post { request.process() }
            }
        }

        // Case 2 runs on handler1, posted by the connect callback. The transactions closure
        // receives both handlers and threadLoyalty.
        val threadTransaction = Runnable {
            val transactions = ClientSamplesClientOptionsMyLooperHandlerSampleCase2TransactionsClosure1x1(onHandler, handler1, handler2, threadLoyalty)
            client.transactionManager.requestFor(transactions) { request ->
                onHandler(2, "requestFor", handler1, "request callback", handler1)
                request.process()
            }
        }

        // Case 1 connects from handler1. Its callback, expected on handler1, posts
        // threadTransaction back to handler1, so case 2 starts only after the connect callback has
        // fired.
        val threadConnect = Runnable {
            client.clientManager.connect { _, _ ->
                onHandler(1, "connect", handler1, "connect callback", handler1)
                handler1.post(threadTransaction)
            }
        }
        // END_INCLUDE(clientOptionsMyLooperHandlerSample)

        log("<handler1>: <%s> = <%s>", handlerStr(handler1), threadStr(handler1.looper.thread))
        log("<handler2>: <%s> = <%s>", handlerStr(handler2), threadStr(handler2.looper.thread))
        log("<default>:  <%s> = <%s>", handlerStr(handler), threadStr(handler.looper.thread))
        // thread3 has no looper, so only its thread description is printed.
        log("<thread3>:  <%s> = <%s>", "no looper", threadStr(thread3.get()))
        // Starts the whole chain. Everything above only defines runnables, so nothing is requested
        // until handler1 runs threadConnect.
        handler1.post(threadConnect)
    }

    /**
     * One object implements the request, failure and client callbacks. The options receive it only
     * as the requestHandler argument.
     */
    @JvmStatic
    fun clientOptionsMultipleHandlerSample(
        context: Context,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsMultipleHandlerSample)
        val handler = object : RequestHandler, FailureHandler, ClientHandler {

            override fun onRequest(request: Request) {
                // requestCode can be null, and then "no code" is logged in its place.
                request.log("Request obtained: %s = %s -> %s", request.requestCode ?: "no code", request, request.manager)
            }

            override fun onRequestOptions(request: Request, options: RequestOptions) {
                request.log("Request options: %s = %s -> %s", request.requestCode ?: "no code", options, request.manager)
            }

            // Logs the failure together with its error. Nothing is retried here.
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                manager.log(failure.error, "Action failure: %s = %s -> %s", request?.requestCode ?: "no code", failure, manager)
            }

            // Receives the requests still pending when the client was disposed, and only logs
            // them.
            override fun onDispose(client: Client, pending: List<Request>) {
                client.log("Client disposed: %s -> discarded pending requests: %s", client, pending)
            }

            override fun onConnect(client: Client, capabilities: Capabilities?, failure: Failure?) {
                // Callbacks for a disposed client are ignored. Otherwise, capabilities without a
                // failure mean connected, and capabilities with a failure mean the connection was
                // lost. Null capabilities mean the connection could not be made, and the failure
                // may be null then, which is why failure?.error is used.
                if (!client.clientManager.disposed) {
                    if (capabilities != null) {
                        if (failure == null) // POS app connected.
                            client.log("POS app connected: %s", capabilities.descriptor)
                        else if (failure != null) // POS app disconnected.
                            client.log(failure.error, "POS app disconnected: %s -> %s", capabilities.descriptor, failure)
                        else // Not happening.
                            return
                    } else // POS app cannot connect.
                        client.log.err(failure?.error, "POS app cannot connect: %s", failure)
                }
            }
        }

        return Renbeza.newClient(ClientOptions(context, integrator, requestHandler = handler))
        // END_INCLUDE(clientOptionsMultipleHandlerSample)
    }

    /**
     * Rebuilds the options from the client's current ones, swaps in the given integrator when
     * there is one, and asks the client manager for a client with them.
     */
    @JvmStatic
    fun clientWithOptionsSample(client: Client, integrator: Integrator? = null): Client {
        // BEGIN_INCLUDE(clientWithOptionsSample)
        // Copy relevant original ClientOptions:
        val old = client.clientOptions
        // Every field is copied explicitly, so any field left out here would take the constructor
        // default in the new client. The first nine arguments are positional, so their order must
        // match the constructor's parameter order.
        val options = ClientOptions(
            old.application,
            integrator ?: old.integrator,
            old.activityToResume,
            old.handler,
            old.logOptions,
            old.failureHandler,
            old.requestHandler,
            old.clientHandler,
            old.stickiness,
            resumed = old.resumed,
            resumedDeadline = old.resumedDeadline,
            switchBackTimeout = old.switchBackTimeout,
            statsOptions = old.statsOptions,
            threadNaming = old.threadNaming
        )

        // Client creation:
        val newClient = client.clientManager.withOptions(options)
        // Logs both clients; the message labels the previous one as defunct.
        newClient.log("New client with options: %s -> %s, old defunct client: %s", newClient, options, client)
        // END_INCLUDE(clientWithOptionsSample)
        return newClient
    }

    /**
     * Disposes the manager of the client returned by Renbeza.client().
     */
    @JvmStatic
    fun disposeClientSample() {
        // BEGIN_INCLUDE(disposeClientSample)
        Renbeza.client().clientManager.dispose()
        // END_INCLUDE(disposeClientSample)
    }

    /**
     * Picks options for the first discovered target that has a matching integrator.
     */
    @JvmStatic
    fun createClientForTargetSample(
        androidContext: Context,
        integrators: Set<Integrator>
    ) {
        // BEGIN_INCLUDE(createClientForTargetSample)
        createClientForTargetDelegateSample(androidContext) { context, availableTargets, callback ->
            availableTargets.values.forEach { Log.i("renbeza-test", "Discovered Renbeza.io target app on device: $it") }
            // associateBy indexes the integrators by target. If two integrators share a target,
            // the one iterated later wins.
            val map = integrators.associateBy { it.target }
            // Targets are tried in the order byTargets returns them. The labelled return leaves
            // only the lambda, so the callback runs exactly once: with options for the first
            // match, or with null when nothing matches.
            for ((target, _) in byTargets(availableTargets)) {
                val integrator = map[target]
                if (integrator != null) {
                    callback.invoke(ClientOptions(context, integrator))
                    return@createClientForTargetDelegateSample
                }
            }
            // Null means no options were chosen. The delegate's else branch logs the case where
            // neither a client nor a failure arrives.
            callback.invoke(null)
        }
        // END_INCLUDE(createClientForTargetSample)
    }

    /**
     * Asks Renbeza.clientForTarget for a client and logs one of three outcomes: a failure with its
     * exception form, the created client with its integrator's target, or no options from
     * onTargets.
     */
    @JvmStatic
    fun createClientForTargetDelegateSample(
        androidContext: Context,
        onTargets: RenbezaOnTargets
    ) {
        // BEGIN_INCLUDE(createClientForTargetDelegateSample)
        Renbeza.clientForTarget(androidContext, onTargets) { client, failure ->
            when {
                // The failure branch comes first, so a failure is reported even if a client were
                // supplied as well.
                failure != null -> Log.i("renbeza-test", "Could not create Renbeza.io client: $failure", failure.asFailureException())
                client != null -> Log.i("renbeza-test", "Created client for Renbeza.io target: ${client.clientOptions.integrator.target} -> $client")
                else -> Log.i("renbeza-test", "No client options provided by 'onTargets'")
            }
        }
        // END_INCLUDE(createClientForTargetDelegateSample)
    }

    /**
     * Same selection logic as createClientForTargetSample, but over discovered target apps. The
     * allowed apps are passed on to the delegate as a vararg.
     */
    @JvmStatic
    fun createClientForTargetAppSample(
        androidContext: Context,
        integrators: Set<Integrator>,
        vararg allowedTargetApps: RenbezaTargetApp
    ) {
        // BEGIN_INCLUDE(createClientForTargetAppSample)
        createClientForTargetAppDelegateSample(androidContext, { context, availableTargets, callback ->
            availableTargets.forEach { Log.i("renbeza-test", "Discovered Renbeza target app on device: ${it.app} = $it") }
            val map = integrators.associateBy { it.target }
            // Iteration follows the order byTargets returns and stops at the first target that has
            // an integrator.
            for ((target, _) in byTargets(availableTargets)) {
                val integrator = map[target]
                if (integrator != null) {
                    callback.invoke(ClientOptions(context, integrator))
                    return@createClientForTargetAppDelegateSample
                }
            }
            callback.invoke(null)
        }, *allowedTargetApps)
        // END_INCLUDE(createClientForTargetAppSample)
    }

    @JvmStatic
    fun createClientForTargetAppDelegateSample(
        androidContext: Context,
        onTargets: RenbezaOnTargetApps,
        vararg targetApps: RenbezaTargetApp
    ) {
        // BEGIN_INCLUDE(createClientForTargetAppDelegateSample)
        val apps = targetApps.toList()
        // The list is built once from the vararg and logged. It goes to clientForTarget and is
        // repeated in every outcome message, so the log shows which apps were requested.
        Log.i("renbeza-test", "Renbeza apps to target in order: $apps")
        Renbeza.clientForTarget(androidContext, apps, onTargets) { client, failure ->
            when {
                failure != null -> Log.i("renbeza-test", "Could not create client: $failure ($apps)", failure.asFailureException())
                client != null -> Log.i("renbeza-test", "Created client for target app: ${client.clientOptions.integrator.target} -> $client ($apps)")
                else -> Log.i("renbeza-test", "No client options provided by 'onTargets' ($apps)")
            }
        }
        // END_INCLUDE(createClientForTargetAppDelegateSample)
    }

    /**
     * White-label variant. The integrator matched by target goes through builder(it), gets the
     * given label and is built again, so the options carry the result of build() rather than the
     * set's own Integrator.
     */
    @JvmStatic
    fun createClientForWhiteLabelAppSample(
        androidContext: Context,
        integrators: Set<Integrator>,
        label: String
    ) {
        // BEGIN_INCLUDE(createClientForWhiteLabelAppSample)
        createClientForWhiteLabelAppDelegateSample(androidContext, { context, availableTargets, callback ->
            availableTargets.forEach { Log.i("renbeza-test", "Discovered Renbeza white-label $label app on device: ${it.app} = $it") }
            val map = integrators.associateBy { it.target }
            for ((target, _) in byTargets(availableTargets)) {
                // The safe-call chain gives null when no integrator is known for the target, and
                // the loop moves on to the next target.
                val integrator = map[target]?.let { builder(it) }?.label(label)?.build()
                if (integrator != null) {
                    callback.invoke(ClientOptions(context, integrator))
                    return@createClientForWhiteLabelAppDelegateSample
                }
            }
            callback.invoke(null)
        }, label)
        // END_INCLUDE(createClientForWhiteLabelAppSample)
    }

    /**
     * Asks for a client for apps of the given white-label label and logs the outcome in the same
     * three-way pattern, with the label appended.
     */
    @JvmStatic
    fun createClientForWhiteLabelAppDelegateSample(
        androidContext: Context,
        onTargets: RenbezaOnTargetApps,
        label: String
    ) {
        // BEGIN_INCLUDE(createClientForWhiteLabelAppDelegateSample)
        Log.i("renbeza-test", "White-label Renbeza apps to target: $label")
        Renbeza.clientForTarget(androidContext, label, onTargets) { client, failure ->
            when {
                failure != null -> Log.i("renbeza-test", "Could not create client: $failure ($label)", failure.asFailureException())
                client != null -> Log.i("renbeza-test", "Created client for white-label app: ${client.clientOptions.integrator.target} -> $client ($label)")
                else -> Log.i("renbeza-test", "No client options provided by 'onTargets' ($label)")
            }
        }
        // END_INCLUDE(createClientForWhiteLabelAppDelegateSample)
    }

    /**
     * Lists the discovered target apps by priority and marks the one whose package matches the
     * connected app's descriptor.
     */
    @JvmStatic
    fun renbezaTargetAppsSample(client: Client) {
        // BEGIN_INCLUDE(renbezaTargetAppsSample)
        val logger: Logger = client.log
        val manager: ClientManager = client.clientManager
        // If the callback gets neither a failure nor a list, no branch matches and nothing is
        // logged.
        manager.targets { targetApps, failure ->
            when {
                failure != null -> logger("Could not discover Renbeza target apps on device: %s", failure)
                targetApps != null -> {
                    // Capabilities are read when the callback runs. If they are null, descriptor
                    // is null and the connected column prints false for any non-null name.
                    val capabilities = manager.capabilities
                    val descriptor = capabilities?.descriptor
                    logger(
                        "Discovered %d prioritized and *potentially* connectible Renbeza target apps on device:",
                        targetApps.size
                    )
                    // Priority is the list index plus one, so the third app prints "Priority 3".
                    targetApps.forEachIndexed { index, renbezaTargetApp ->
                        logger(
                            "- Priority %d: (package name, target, connected) = (%s, %s, %s)",
                            index + 1,
                            renbezaTargetApp.name,
                            renbezaTargetApp.target,
                            descriptor?.appPackage == renbezaTargetApp.name
                        )
                    }
                }
            }
        }
        // END_INCLUDE(renbezaTargetAppsSample)
    }

    /**
     * Same discovery as renbezaTargetAppsSample, but it walks the list converted by
     * toRenbezaTargets, destructuring each entry into name and target.
     */
    @JvmStatic
    fun renbezaTargetsSample(client: Client) {
        // BEGIN_INCLUDE(renbezaTargetsSample)
        val logger: Logger = client.log
        val manager: ClientManager = client.clientManager
        manager.targets { targetApps, failure ->
            when {
                failure != null -> logger("Could not discover Renbeza targets on device: %s", failure)
                targetApps != null -> {
                    val capabilities = manager.capabilities
                    val descriptor = capabilities?.descriptor
                    logger(
                        "Discovered %d prioritized and *potentially* connectible Renbeza targets on device:",
                        targetApps.size
                    )
                    // The counter starts at 1 and goes up after each line, matching index + 1 in
                    // the app-list sample.
                    var priority = 1
                    for ((name, target) in targetApps.toRenbezaTargets()) {
                        logger(
                            "- Priority %d: (package name, target, connected) = (%s, %s, %s)",
                            priority,
                            name,
                            target,
                            descriptor?.appPackage == name
                        )
                        priority++
                    }
                }
            }
        }
        // END_INCLUDE(renbezaTargetsSample)
    }

    /**
     * Moves a client toward readiness. If it is not ready and not quarantined, it configures at
     * once when already authenticated; otherwise it logs in with the supplied credentials first,
     * when there are any. Every path ends in emit, which logs the readiness and forwards it to
     * callback. The same requestCode, 987 by default, goes to the login call and to the configure
     * closure.
     */
    @JvmStatic
    fun ensureClientReadySample(
        client: Client,
        onCredentials: LoginRenbezaOnCredentials? = null,
        onStore: ConfigureRenbezaOnStore? = null,
        requestCode: Long? = 987,
        callback: ((Readiness?) -> Unit)? = null
    ) {
        // BEGIN_INCLUDE(ensureClientReadySample)
        val log = client.log
        val clientManager = client.clientManager
        val configManager = client.configManager

        // emit is the only exit. It logs the readiness fields when present and always forwards the
        // value to callback, even when it is null.
        val emit: (Readiness?) -> Unit? = { readiness ->
            log("Client readiness: %s", readiness)
            if (readiness != null) {
                // Destructures the eight Readiness components in declaration order. The log labels
                // below follow the names bound here.
                val (ready, authenticated, configured, expires, quarantined, locked, compatibility, created) = readiness
                log(" - ready:         %s", ready)
                log(" - authenticated: %s", authenticated)
                log(" - configured:    %s", configured)
                // A null expiry prints "unknown".
                log(" - expired:       %s", expires ?: "unknown")
                log(" - quarantined:   %s", quarantined)
                log(" - locked:        %s", locked)
                log(" - terminal:      %s", compatibility)
                // In java.util.Formatter syntax, %tT prints the time and %<tL reuses the same
                // argument for milliseconds, for example 14:03:07.250.
                log(" - created:       %tT.%<tL", created)
            }
            callback?.invoke(readiness)
        }

        // The second callback argument is ignored. A null readiness, or one that is already ready,
        // goes straight to emit.
        readiness(clientManager) { readiness, _ ->
            if (readiness != null && !readiness.ready) {
                // Built only for a not-ready readiness. The closure captures the store callback,
                // both managers, requestCode and emit.
                val configure = ClientSamplesEnsureClientReadySampleConfigureClosure1x1(onStore, configManager, requestCode, emit, clientManager)
                // A quarantined client skips login and configuration and only emits.
                if (!readiness.quarantined) {
                    // Authenticated but not ready: configure and return, so the final emit does
                    // not also run.
                    if (readiness.authenticated) {
                        configure(readiness)
                        return@readiness
                    }
                    // Not authenticated, with credentials given: log in, then decide from the
                    // readiness current at that point rather than the value captured above.
                    if (onCredentials != null) {
                        // Authenticate with given callback credentials, then check readiness again:
                        LoginRenbeza.Caller.call(configManager, onCredentials, false, null, requestCode) { _, failure ->
                            val current = clientManager.capabilities?.readiness
                            // No current readiness emits the earlier value. A successful login on
                            // an unconfigured client goes on to configure. Anything else, such as
                            // a failed login or an already configured client, emits the current
                            // readiness.
                            when {
                                current == null -> emit(readiness)
                                failure == null && !current.configured -> configure(current)
                                else -> emit(current)
                            }
                        }
                        // Returning here keeps the final emit from running before the login
                        // callback.
                        return@readiness
                    }
                }
            }
            // Reached when readiness is null, ready or quarantined, or when the client is
            // unauthenticated with no credentials given.
            emit(readiness)
        }
        // END_INCLUDE(ensureClientReadySample)
    }

    /**
     * Logs two descriptors: the client manager's own descriptor, which is always present, and the
     * one inside capabilities, which exists only once capabilities are known.
     */
    @JvmStatic
    fun clientDescriptorSample(client: Client) {
        // BEGIN_INCLUDE(clientDescriptorSample)
        val log: Logger = client.log
        val manager: ClientManager = client.clientManager

        val descriptor: Descriptor = manager.descriptor
        val capabilities: Capabilities? = manager.capabilities

        val sdkDescriptor: Descriptor? = capabilities?.descriptor
        log("Renbeza minimum version:    %s", manager.minSdkVersion)

        // Renbeza app descriptor:
        log("Renbeza AppSwitch:          %s", descriptor.sdk)
        log("Renbeza AppSwitch name:     %s", descriptor.sdkName)
        log("Renbeza AppSwitch version:  %s", descriptor.sdkVersion)
        log("Renbeza AppSwitch >= 1.5.0: %s", descriptor.sdkVersionAtLeast(1, 5, 0))
        log("App:                        %s", descriptor.app)
        log("App id:                     %s", descriptor.appId)
        log("App name:                   %s", descriptor.appName)
        log("App package:                %s", descriptor.appPackage)
        log("App version:                %s", descriptor.appVersion)
        log("Origin:                     %s", descriptor.origin)
        log("JSON representation:        %s", descriptor.toJson())
        // The second block runs only when capabilities carry a descriptor; otherwise only the
        // manager's descriptor is logged.
        if (sdkDescriptor != null) {
            // Renbeza SDK descriptor:
            log("Renbeza merchant:           %s", sdkDescriptor.merchant)
            log("Renbeza sdk:                %s", sdkDescriptor.sdk)
            log("Renbeza sdk name:           %s", sdkDescriptor.sdkName)
            log("Renbeza sdk version:        %s", sdkDescriptor.sdkVersion)
            log("Renbeza app:                %s", sdkDescriptor.app)
            log("Renbeza app id:             %s", sdkDescriptor.appId)
            log("Renbeza app name:           %s", sdkDescriptor.appName)
            log("Renbeza app package:        %s", sdkDescriptor.appPackage)
            log("Renbeza app version:        %s", sdkDescriptor.appVersion)
            log("Renbeza SDK >= 1.8.0:       %s", sdkDescriptor.sdkVersionAtLeast(1, 8, 0))
            log("Origin:                     %s", sdkDescriptor.origin)
        }
        // END_INCLUDE(clientDescriptorSample)
    }

    /**
     * Dumps the capabilities. Every read uses a safe call, so with no capabilities each line
     * prints null and the terminal section is skipped.
     */
    @JvmStatic
    fun clientCapabilitiesSample(client: Client) {
        // BEGIN_INCLUDE(clientCapabilitiesSample)
        val log: Logger = client.log

        val capabilities: Capabilities? = client.clientManager.capabilities
        val readiness: Readiness? = capabilities?.readiness
        log("Renbeza descriptor:              %s", capabilities?.descriptor)
        log("Renbeza compatibility:           %s", capabilities?.compatibility)
        log("Renbeza ready:                   %s", readiness?.ready)
        log("Renbeza authenticated:           %s", readiness?.authenticated)
        log("Renbeza configured:              %s", readiness?.configured)
        log("Renbeza quarantined:             %s", readiness?.quarantined)
        log("Renbeza locked:                  %s", readiness?.locked)

        log("Privileges:                      %s", capabilities?.privileges)
        // Debug log only:
        log("Supported actions:               %s", capabilities?.supportedActions?.map { (actionClass, compatibility) -> "${actionClass.simpleName}=$compatibility" }?.sorted())
        // Check supported client actions:
        log("Supports local login:            %s", capabilities?.contains(LoginRenbeza::class.java))
        log("Supports local config:           %s", capabilities?.contains(ConfigureRenbeza::class.java))
        log("Supports payment:                %s", capabilities?.contains(PaymentTransaction::class.java))

        log("Compatibility local login:       %s", capabilities?.supportedActions?.get(LoginRenbeza::class.java))
        log("Compatibility local config:      %s", capabilities?.supportedActions?.get(ConfigureRenbeza::class.java))
        log("Compatibility payment:           %s", capabilities?.supportedActions?.get(PaymentTransaction::class.java))
        log("Compatibility remote login:      %s", capabilities?.supportedActions?.get(LoginAtRenbeza::class.java))
        log("Compatibility remote config:     %s", capabilities?.supportedActions?.get(ConfigureAtRenbeza::class.java))

        log("Supported locales:               %s", capabilities?.supportedLocales)
        log("Supported localised text ids:    %s", capabilities?.supportedLocalisedTextIds)
        log("Supported tipping variants:      %s", capabilities?.supportedTippingVariants)
        log("Supported schemes:               %s", capabilities?.supportedSchemes)
        // "none" is printed when no default scheme is set.
        log("Default scheme:                  %s", capabilities?.defaultScheme ?: "none")

        // Terminal data:
        val terminal: Terminal? = capabilities?.terminal
        if (terminal != null) {
            log("Terminal config id:              %s", terminal.configId)
            log("Partner terminal id:             %s", terminal.partnerId)
            log("Terminal created:                %s", terminal.created)
            log("Terminal changed:                %s", terminal.changed)
            log("Terminal ready:                  %s", terminal.ready)
            log("Linked store:                    %s", terminal.store)
            log("Supported currencies:            %s", terminal.supportedCurrencies)
            log("Supported application ids:       %d = %s", terminal.supportedApplicationIds.size, terminal.supportedApplicationIds.values)
            log("Configured application ids:      %d = %s", terminal.configuredApplicationIds.size, terminal.configuredApplicationIds.values)
            // Collects configured ids whose aid.aid key is missing from the supported map. With
            // configured A and B and supported keys {A}, it logs "1 = [B]". The var is reused for
            // each acquirer below.
            var zombies = terminal.configuredApplicationIds.values.filter {
                !terminal.supportedApplicationIds.containsKey(it.aid.aid)
            }
            log("Non-supported application ids:   %d = %s", zombies.size, zombies)
            // Each policy is prefixed Derived or Applied according to its own derived flag.
            log("%s cancellation policy:     %s", if (terminal.cancellationPolicy.derived) "Derived" else "Applied", terminal.cancellationPolicy)
            log("%s loyalty policy:          %s", if (terminal.loyaltyPolicy.derived) "Derived" else "Applied", terminal.loyaltyPolicy)
            log("%s refund policy:           %s", if (terminal.refundPolicy.derived) "Derived" else "Applied", terminal.refundPolicy)
            log("Compatibility:                   %s", terminal.compatibility)
            log("Derived:                         %s", terminal.derived)

            // Terminal values of the parsed acquirer profiles:

            terminal.forEachIndexed { index, it ->
                log("Acquirer terminal #%d", index + 1)
                // Each acquirer profile from the terminal is numbered from 1 and gets the same
                // missing-id check against its own maps.
                log("- Processor:                     %s", it.processor)
                log("- Terminal id:                   %s", it.terminalId)
                log("- Acquirer terminal id:          %s", it.acquirerTerminalId)
                log("- Acquirer store id:             %s", it.acquirerStoreId)
                log("- Supported application ids:     %d = %s", it.supportedApplicationIds.size, it.supportedApplicationIds.values)
                log("- Configured application ids:    %d = %s", it.configuredApplicationIds.size, it.configuredApplicationIds.values)
                // it stands for the acquirer here, so the inner lambda names its element aid to
                // keep both in reach.
                zombies = it.configuredApplicationIds.values.filter { aid ->
                    !it.supportedApplicationIds.containsKey(aid.aid.aid)
                }
                log("- Non-supported application ids: %d = %s", zombies.size, zombies)
                log("- Cancellation policy:           %s", it.cancellationPolicy)
                log("- Loyalty policy:                %s", it.loyaltyPolicy)
                log("- Refund policy:                 %s", it.refundPolicy)
                log("- Compatibility:                 %s", it.compatibility)
            }
        }

        // Capabilities utility for all aggregate values:
        log("All card application ids:        %s", cardApplicationIds(capabilities))
        log("All card names:                  %s", cardNames(capabilities))
        log("All card schemes:                %s", cardSchemes(capabilities))
        log("Supported countries:             %s", supportedCountries(capabilities))
        log("Supported languages:             %s", supportedLanguages(capabilities))
        // END_INCLUDE(clientCapabilitiesSample)
    }

    /**
     * Creates or reuses a client whose client handler logs connection changes. When connect > 0,
     * it runs a connect, reconnect and disconnect cycle that recurses with connect - 1. With
     * connect = 2, attempt 2.1 connects, attempt 2.2 connects again, and the client disconnects
     * with "POS app disconnect #2". The method then runs again with 1 and stops after
     * disconnecting with "#1", so callback can be invoked up to four times.
     */
    @JvmStatic
    fun clientOptionsCreateClientHandlerSample(
        context: Context,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample(),
        connect: Int = 2,

        // For connection sample:
        callback: CallerCallback<Capabilities>? = null
    ): Client {
        // BEGIN_INCLUDE(clientOptionsCreateClientHandlerSample)
        val options = ClientOptions(context, integrator, logOptions = LogOptions(4),
            clientHandler = clientHandlerOf { client, capabilities, failure ->
                // Client available?
                if (!client.clientManager.disposed) {
                    // Handle existing connection?
                    if (capabilities != null) {
                        // A failure whose message starts with the explicit disconnect text is
                        // treated as expected and logged with a null error. Any other failure
                        // keeps its error.
                        when {
                            // POS app connected:
                            failure == null -> client.log("POS app connected: %s", capabilities.descriptor)

                            // POS app disconnected:
                            failure != null -> client.log(failure.takeUnless { failure.message.startsWith("POS app disconnect #") }?.error, "POS app disconnected: %s -> %s", capabilities.descriptor, failure)
                            else -> return@clientHandlerOf
                        }
                    } else { // POS app cannot connect:
                        // Null capabilities mean the connection could not be made.
                        client.log.err(failure?.error, "POS app cannot connect: %s", failure)
                    }
                }
            })
        // The options are built above whether or not the lambda runs.
        val client = Renbeza.clientOrNew { options } // Create only missing clients.
        // END_INCLUDE(clientOptionsCreateClientHandlerSample)

        // Connection sample:
        if (connect > 0) {
            // BEGIN_INCLUDE(clientOptionsCreateClientHandlerConnectionSample)
            val connectedAndDisconnect = CallerCallback<Capabilities> { capabilities, failure ->
                client.log("POS app connected callback #%d.1: %s -> (%s, %s)", connect, failure == null, capabilities, failure)
                callback?.invoke(capabilities, failure) // Callback to 'callback' if given.

                // Connection established?
                if (failure == null) {
                    // Disconnect attempt callback:
                    val disconnected = CallerCallback<Capabilities> { capabilities, failure ->
                        client.log("POS app connected callback #%d.2: %s -> (%s, %s)", connect, failure == null, capabilities, failure)
                        callback?.invoke(capabilities, failure) // Callback to 'callback' if given.

                        // Disconnect, then recursively create a client with one connect attempt less while connect > 1.
                        if (failure == null) {
                            val clientName = "POS app disconnect #"
                            client.log("POS app explicitly disconnecting: #%d", connect)
                            // The reason is the prefix plus the count, for example "POS app
                            // disconnect #2", which the handler's prefix check recognises.
                            client.clientManager.disconnect(clientName + connect)

                            // Disconnected. Create new client with next instance of connect:
                            if (connect > 1) {
                                // Recursion ends because connect drops by one each time and the
                                // call is made only while it is above 1. A failed connect at any
                                // level also ends it.
                                clientOptionsCreateClientHandlerSample(context, integrator, connect - 1, callback)
                            }
                        }
                    }
                    client.log("Connect attempt #%d.2", connect)
                    // The second connect is issued only from inside the first callback after
                    // success, so the two attempts never overlap.
                    client.clientManager.connect(disconnected)
                }
            }
            client.log("Connect attempt #%d.1", connect)
            // Starts the cycle; the code above runs later, from the connect callbacks.
            client.clientManager.connect(connectedAndDisconnect)
            // END_INCLUDE(clientOptionsCreateClientHandlerConnectionSample)
        } else {
            // With connect <= 0, the client is left unconnected.
            client.log("Client not explicitly connected: %s", client)
        }

        return client
    }

    /**
     * Installs a failure handler that logs each unhandled failure with an exception built from the
     * failure and the request, and does nothing more.
     */
    @JvmStatic
    fun clientOptionsCreateFailureHandlerSample(
        context: Context,
        integrator: Integrator = createIntegratorForRenbezaIoAppSample()
    ): Client {
        // BEGIN_INCLUDE(clientOptionsCreateFailureHandlerSample)
        val options = ClientOptions(context, integrator, failureHandler = failureHandlerOf { manager, request, failure ->
            manager.log(failure.asFailureException(request), "Suppressing unhandled failure: %s -> %s", failure, request ?: "no request")
        })
        val client = Renbeza.newClient(options)
        // END_INCLUDE(clientOptionsCreateFailureHandlerSample)
        return client
    }

    /**
     * Runs a fixed list of five steps, each typed (Client, Long, Any?) -> Boolean?, under the name
     * "loginConfigTransactionCancel", with the given context, integrator and output type. The
     * inline steps receive the client, a request code and a result value.
     */
    @JvmStatic
    fun loginConfigurePaymentSample(
        context: Context,
        integrator: Integrator,
        credentials: RenbezaCredentials? = null,
        storeName: String = "RANDOM",
        outputType: OutputType<*>? = OutputTypes.JSON
    ): Client {
        // Step two logs in only when its result is not a Capabilities with authenticated readiness
        // and credentials are given; otherwise it returns null. Step three reads readiness from
        // the client manager rather than from its result, and returns null when the client is
        // already configured.
        return listOf<(Client, Long, Any?) -> Boolean?>(
            ClientSamplesLoginConfigurePaymentSampleSamplesClosure,
            { client, requestCode, result ->
                // Login only when not authenticated yet:
                if ((result as? Capabilities)?.readiness?.authenticated == true) {
                    null
                } else if (credentials != null) {
                    // The request code given to the step is passed on to the login call.
                    ProcessConfigSamples.loginRenbezaSample(client, credentials, requestCode = requestCode)
                } else {
                    null
                }
            },
            { client, requestCode, _ ->
                // Configure only when not configured yet:
                if (client.clientManager.capabilities?.readiness?.configured == true) {
                    null
                } else {
                    // storeName defaults to "RANDOM" in this method's signature and is passed on
                    // unchanged.
                    ProcessConfigSamples.configureRenbezaSample(client, storeName = storeName, requestCode = requestCode)
                }
            },
            ClientSamplesLoginConfigurePaymentSampleSamplesClosure4,
            ClientSamplesLoginConfigurePaymentSampleSamplesClosure5
        ).add("loginConfigTransactionCancel").run(context, integrator, outputType = outputType)
    }
}
