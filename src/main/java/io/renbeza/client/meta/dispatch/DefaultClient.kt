/*
 * DefaultClient normalizes the given ClientOptions once in init and builds its loggers, managers
 * and request registry lazily from that normalized copy. Disposal starts in disposeAndCollect,
 * which gathers pending requests from the transaction and config managers, closes the owned
 * objects picked by bits of the closeables mask, logs the outcome and passes on to disposeWith.
 * disposeWith runs a ClientDisposer for the remaining closes and the log disposal. Callback lookup
 * searches the action first and then the handlers held in the options. options must be assigned in
 * init before any lazy holder reads it.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.CallbackMethod
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.ClientHandler
import io.renbeza.client.ClientOptions
import io.renbeza.client.LogOptions
import io.renbeza.client.OutputUtil
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.meta.action.createConfigManager
import io.renbeza.client.meta.logging.LoggingComponent
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.logging2.FailureInfo
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.describe
import io.renbeza.client.transaction.TransactionManager
import java.io.Closeable
import java.util.Locale

internal class DefaultClient(clientOptions: ClientOptions) : Client, FailureInfo {

    private val options: ClientOptions

    /**
     * The integrator is resolved against the application, logOptions is rebuilt from its level,
     * output type and dir, and a handler is created only when none was given.
     */
    init {
        val integrator = clientOptions.integrator.resolveIntegrator(application = clientOptions.application)
        val logOptions = clientOptions.logOptions?.let { LogOptions(it.logLevel, it.outputType, it.dir) }
        val handler = clientOptions.handler ?: HandlerFactory2.createHandler("renbeza-thread", clientOptions.threadNaming)
        val threadNaming = clientOptions.threadNaming
        val defaultPosLocale = clientOptions.defaultPosLocale?.let {
            when {
                CapabilitiesUtil.hasLanguage(it) -> it
                // Without a language: the country's English locale, else English
                else -> CapabilitiesUtil.countryOrNull(it)?.locale(Locale.ENGLISH.language) ?: Locale.ENGLISH
            }
        }
        // The copy replaces only these five fields, so every other option keeps its passed value.
        this.options = clientOptions.copy(
                logOptions = logOptions,
                handler = handler,
                threadNaming = threadNaming,
                defaultPosLocale = defaultPosLocale,
                integrator = integrator
        )
    }

    /**
     * PUBLICATION mode allows the initializer to run on several threads at once, and the first
     * value published is kept; the result is the log tagged "stat" at options.statsLogLevel.
     */
    private val statLogHolder = lazy(LazyThreadSafetyMode.PUBLICATION) { log.withTag("stat").withLevelCopy(options.statsLogLevel) }

    val statLog: TaggedLogger
        get() = statLogHolder.value

    private val actions = RequestRegistry<Action<*>>(this)

    override val clientOptions: ClientOptions
        get() = options

    var session: ServerTimestamp? = null

    var timestamp: Long? = null

    private val clientManagerHolder = lazy { RenbezaClientManager(actions) }

    fun disposeWith(closeables: Int, p: List<Request>) =
            ClientDisposer(options, this, closeables).let {
                // ClientDisposer runs in finally, so an exception from onDispose still leads to
                // the closes; when dispatchCallback returns false, the disposer runs directly
                // instead.
                if (!clientManager.dispatchCallback(options.clientHandler, 30) { handler: ClientHandler ->
                            try {
                                handler.onDispose(this, p)
                            } finally {
                                it()
                            }
                        }) {
                    it()
                }
            }

    /**
     * Reading transactionManager or configManager here creates them if they were not yet created.
     * The mask bits used are 4, 2 and 32 here and 1, 16 and 8 in ClientDisposer, so closeables = 6
     * closes only the failure and request handlers at this step.
     */
    fun disposeAndCollect(closeables: Int): List<Request> {
        val p = ArrayList<Request>()

        requestManagerOf(transactionManager).collectPending(p)
        requestManagerOf(configManager).collectPending(p)

        closeOwned(closeables, 4, options.failureHandler)
        closeOwned(closeables, 2, options.requestHandler)
        closeOwned(closeables, 32, options.integrator)

        if (p.isEmpty()) log.iOnce("Disposed client: %s -> %s", this, options.integrator)
        else log.wOnce("Disposed client with pending requests: %s -> %s: %s", this, options.integrator, p)

        disposeWith(closeables, p)

        return p
    }

    override val clientManager: RenbezaClientManager
        get() = clientManagerHolder.value

    /**
     * An action that is itself a RequestHandler wins even if it is also a Handler2; a null action
     * or any other action falls back to options.requestHandler.
     */
    fun resolveRequestHandler(action: Action<*>?): RequestHandler? = when (action) {
        is RequestHandler -> action
        is Handler2 -> null
        else -> options.requestHandler
    }

    fun resolveRequestHandlerFor(request: Request?): RequestHandler? = resolveRequestHandler(request?.action)

    val isDisposed: Boolean
        get() = clientManager.disposed

    /**
     * Looks up [method] on the action, else - unless the action is a [Handler2] - on the
     * request, client and failure handlers and finally on the options.
     */
    fun <T : CallbackMethod> findCallback(action: Action<*>?, method: Class<T>): T? = when {
        action == null -> null
        else -> findCallback(method, action) ?: when (action) {
            is Handler2 -> null
            else -> findCallback(method, options.requestHandler)
                    ?: findCallback(method, options.clientHandler)
                    ?: findCallback(method, options.failureHandler)
                    ?: findCallback(method, options)
        }
    }

    /**
     * The isInstance check makes the unchecked cast sound, and a null target yields null because
     * isInstance(null) is false.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : CallbackMethod> findCallback(method: Class<T>, target: Any?): T? = if (method.isInstance(target)) target as T else null

    fun <T : CallbackMethod> findRequestCallback(request: Request?, method: Class<T>) = findCallback(request?.action, method)

    /**
     * The target is left out of the description when it is RenbezaTarget.ANY.
     */
    override fun toString() = describe(
            this, "Client",
            options.integrator.label, options.integrator.target.takeUnless { it == RenbezaTarget.ANY },
            disposed = isDisposed
    )

    fun closeOwned(closeables: Int, option: Int, value: Any?) {
        when {
            // Every bit of option must be set in closeables, so a zero mask or a zero option never
            // closes anything; a value that is not Closeable is skipped.
            closeables != 0 && option != 0 && (closeables and option) == option -> {
                (value as? Closeable)?.let {
                    try {
                        // A throwable from close is caught, which skips the log line, and the
                        // caller's later closes still run.
                        it.close()
                        log.dOnce("Closed: %s -> %s", it, this)
                    } catch (ex: Throwable) {
                    }
                }
            }
        }
    }

    private class ClientDisposer(
            private val options: ClientOptions,

            private val client: DefaultClient,
            private val closeables: Int
    ) : () -> Unit {

        fun runDispose() {
            client.closeOwned(closeables, 1, options.handler)
            client.closeOwned(closeables, 16, options.logOptions)
            client.closeOwned(closeables, 8, options.clientHandler)
            // The log is disposed after the closes, which themselves log through closeOwned.
            client.log.dispose2()
        }

        override fun invoke() {
            runDispose()
        }

    }

    /**
     * clientManager.descriptor is serialized with OutputUtil.toJson; reading clientManager creates
     * it if it does not exist yet.
     */
    override fun failureInfo(log: Logger3, onceTag: LogTag?) = mapOf(
            "client-descriptor" to OutputUtil.toJson(clientManager.descriptor),
            "client-environment" to options.integrator.environment.environmentType(),
            "client-integrator" to options.integrator.id
    )

    val logHolder: LogProvider by lazy(LazyThreadSafetyMode.PUBLICATION) { LoggingComponent(this) }

    override val log: TaggedLogger
        get() = logHolder.log as TaggedLogger

    /**
     * Both managers are created lazily against the same actions registry that RenbezaClientManager
     * uses.
     */
    override val configManager: ConfigManager by lazy { createConfigManager(actions) }

    override val transactionManager: TransactionManager by lazy {
        io.renbeza.client.meta.transaction.createManager(actions)
    }

}
