/*
 * Receives broadcast intents and handler messages and routes each one to a reflected action method
 * of a scope object, which defaults to the resolver itself. The lazy filter scans the scope's
 * methods through ServiceFactory.describeMethod and passes each result through the mapper. It
 * fills the actions map, so the map stays empty until register (or dispatch) first reads the
 * filter. Intents and messages look up an ActionEntry by path; the entry resolves the call through
 * CallRouter and runs a MethodInvocation, which unregisters the resolver after a single-use
 * action. When exactly one action is registered, a timeout can be scheduled, and unregister
 * cancels it first.
 */
package io.renbeza.client.meta.binding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Affiliation
import io.renbeza.client.meta.util.ProcessHolder
import io.renbeza.client.meta.util.handlerOf
import io.renbeza.client.meta.util.identityString
import io.renbeza.client.meta.util.isMainLooper
import io.renbeza.client.meta.util.launch
import io.renbeza.client.meta.util.looperOf
import io.renbeza.client.meta.util.processFor
import io.renbeza.client.meta.util.runTracked
import io.renbeza.client.meta.util.schedule
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

/**
 * Broadcast receiver and message handler dispatching intents and messages to the action methods of a scope.
 */
open class RequestResolver(
    context: Context?,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean,
    scope: Any? = null,
    process: ActionProcess,
    logProvider: LogProvider? = null,
    permission: String? = null,
    enforceProcess: Boolean = Messaging.isEnabled(),
    mapper: ((Envelope) -> Triple<Envelope, Boolean?, Array<Class<*>>?>)?,
) : BroadcastReceiver(), Handler.Callback, ProcessHolder, ActionListener {

    /**
     * The handler or looper to dispatch on, if given.
     * @see RequestResolver.handler
     */
    open val handlerSource: Any? = handlerOrLooper
    /**
     * Chooses whether the lazy handler calls back into this resolver; see createHandler.
     */
    private val forTunnel = forTunnel
    override val process = process
    private val logProvider = logProvider
    private val permission = permission
    /**
     * Passed to CallRouter.resolve for every entry dispatch.
     */
    private val enforceProcess = enforceProcess
    /**
     * Throws at construction when context is null or has no application context, so later code
     * never null-checks appContext.
     */
    val appContext: Context = context?.applicationContext
        ?: throw IllegalArgumentException("${process.affiliation} - no application context: $context")
    /**
     * Falls back to this resolver, so a subclass can declare its own action methods.
     */
    private val scope: Any = scope ?: this
    /**
     * Uses the scope's own listener when CallRouter provides one; handleError guards the case
     * where that listener is this resolver.
     */
    val errorHandler: ActionListener = CallRouter.asListener(this.scope) ?: DefaultErrorHandler()
    /**
     * The default mapper keeps the envelope, sets no once override and keeps the method's own
     * parameter types.
     */
    private val mapper: (Envelope) -> Triple<Envelope, Boolean?, Array<Class<*>>?> =
        mapper ?: { action -> Triple(action, null, null) }

    /**
     * Serves receiver registration, dispatch posting and timeouts.
     */
    val handler: Handler by lazy { createHandler(forTunnel) }
    /**
     * A separate handler that always tunnels, so messages sent through the messenger reach
     * handleMessage below.
     */
    val messenger: Messenger by lazy { Messenger(createHandler(true)) }

    /**
     * Set by register when a timeout is scheduled and cleared by clearTimeout; describe appends
     * "!" while it is set.
     */
    @Volatile
    private var timeoutTask: Runnable? = null

    /**
     * Keyed by action key; only the filter initializer adds entries.
     */
    private val actions = ConcurrentHashMap<String, ActionEntry>()

    /** Lazily created intent filter of the scope's actions; fails if the scope has none. */
    val filter: IntentFilter by lazy(LazyThreadSafetyMode.NONE) {
        // Uses the runtime class of the scope, so subclass methods are the ones scanned.
        val type = this@RequestResolver.scope::class.java
        // Falls back to public methods, including inherited ones, only when the class declares no
        // methods at all.
        val methods = type.declaredMethods.ifEmpty { type.methods }
        for (method in methods) {
            val process = this@RequestResolver.process
            // A null first value means the method is not an action and is skipped.
            val (found, annotation) = ServiceFactory.describeMethod(method, process.module, process.affiliation, false)
            if (found != null) {
                // The mapper may replace the envelope, force the single-use flag and override the
                // parameter types.
                val (action, once, types) = this@RequestResolver.mapper.invoke(found)
                // A non-null flag from the mapper wins; otherwise the ActionOnce annotation
                // decides, and the default is false.
                val single = once ?: ((annotation as? ActionOnce)?.once == true)
                // put returns the previous entry, so two methods that map to the same key throw
                // here instead of one silently replacing the other.
                actions.put(action.key, ActionEntry(action, method, single, types))?.also { old ->
                    throw IllegalStateException("duplication action: ${action.key}: $action ~= $old")
                }
            }
        }
        // Only actions with no startClass, or whose connect is UNBIND, go into the broadcast
        // filter; the rest stay reachable through dispatch and handleMessage.
        IntentFilter().also { filter ->
            for (entry in actions.values) {
                val action = entry.action
                if (action.startClass == null || action.connect == ActionStatus.UNBIND) {
                    filter.addAction(action.key)
                }
            }
            // A scope with no actions is a configuration error: log what was scanned, then fail.
            if (actions.isEmpty()) {
                val log = log()
                val affiliation = process.affiliation
                if (log != null && log.isLoggable(Log.ERROR)) {
                    val name = type.name
                    val count = methods.size
                    // Lists each scanned method with its annotations to show why none matched.
                    val described = methods.map { method ->
                        val annotations = method.annotations
                        if (annotations.isEmpty()) method.toString() else "$method=${annotations.toList()}"
                    }
                    val known = try {
                        listOf(ActionMethod::class, ActionOnce::class, ActionCallback::class, ActionEvent::class)
                    } catch (ignore: Throwable) {
                        null
                    }
                    val message = log.format(
                        "__c303d225cc3c8e09b968bf0f7445ded2ad5e5df62435b077a06179c7fb78e415__%s__514b3dfa2466d6745ab1760cadcc0cb3__%s__ad92185bf28b08129d0f35a0dcc011bf__%d__d26625994e4d946c5e23c758711fc360__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        this@RequestResolver, name, count, described, known,
                    )
                    if (message != null) {
                        // Level 6 is Log.ERROR.
                        log.report(affiliation?.toString() ?: log.tag, 6, message)
                    }
                }
                // Throws IllegalStateException; because the lazy initializer failed, the next read
                // of filter scans again.
                error("missing actions: ${this@RequestResolver}")
            }
        }
    }

    /**
     * Overloads for callers that supply no mapper.
     */
    @JvmOverloads
    constructor(
        context: Context?,
        handlerOrLooper: Any? = null,
        scope: Any? = null,
        process: ActionProcess,
        logProvider: LogProvider? = null,
        permission: String? = null,
        enforceProcess: Boolean = Messaging.isEnabled(),
        forTunnel: Boolean = false,
    ) : this(context, handlerOrLooper, forTunnel, scope, process, logProvider, permission, enforceProcess, null)

    /**
     * Builds the process from the module and affiliation before delegating.
     */
    @JvmOverloads
    constructor(
        context: Context,
        handlerOrLooper: Any? = null,
        scope: Any? = null,
        module: String?,
        affiliation: Affiliation,
        logProvider: LogProvider? = null,
        permission: String? = null,
        enforceProcess: Boolean = Messaging.isEnabled(),
        forTunnel: Boolean = false,
    ) : this(
        context,
        handlerOrLooper,
        scope,
        context.processFor(module, affiliation),
        logProvider,
        permission,
        enforceProcess,
        forTunnel,
    )

    fun finalize() {
        // Only resolves the log and its tag; nothing is written.
        log()
        process.affiliation
    }

    /**
     * Null when no provider is given; every logging path checks for this.
     */
    fun log(): Logger2? = logProvider?.log

    /** Writes the message, if any, tagged by the affiliation or else by the log's own tag. */
    private fun Logger2.emit(affiliation: Affiliation?, level: Int, message: LogMessage?) {
        if (message != null) {
            write(affiliation?.toString() ?: tag, level, message)
        }
    }

    /**
     * Each call builds a new handler, so handler and messenger do not share one instance.
     */
    fun createHandler(forTunnel: Boolean): Handler {
        val source = handlerSource
        // provided records whether the source supplied the handler or looper, as opposed to the
        // main-looper default.
        val (handler, provided) = handlerOf(source).let { existing ->
            when {
                existing != null -> {
                    var wrapped: Handler = existing
                    // An existing handler is wrapped only when tunneling is required and it is not
                    // already a tunneling TunnelHandler.
                    if (forTunnel && (wrapped as? TunnelHandler)?.isTunnel() != true) {
                        wrapped = TunnelHandler(wrapped)
                    }
                    wrapped to true
                }
                else -> {
                    val looper = if (source != null) looperOf(source) else null
                    // Without a usable source, the handler runs on the main looper.
                    TunnelHandler(looper ?: Looper.getMainLooper(), forTunnel) to (looper != null)
                }
            }
        }
        val log = log()
        val affiliation = process.affiliation
        val main = isMainLooper(handler)
        // Warns when the handler runs on the main looper, naming whether the source provided it or
        // the default was used.
        if (log != null && main && log.isLoggable(Log.WARN)) {
            log.emit(
                affiliation, 5,
                log.formatError(
                    null,
                    "__8f6c874710a077c918aaea54cada50ec__%s__ab0523462b9990348375dbe6e9cd299248ebd9a042150aa649e269461c6441d4__%s",
                    if (provided) "provided" else "used",
                    if (handler is TunnelHandler) handler.toString() else "$handler - $this",
                ),
            )
        }
        return handler
    }

    /** The inner handler with possible tunneling. */
    inner class TunnelHandler(looper: Looper, private val forTunnel: Boolean) :
        Handler(looper, if (forTunnel) this@RequestResolver else null) {

        /**
         * Always tunnels; the non-null assertion throws when the argument yields no looper.
         */
        constructor(handlerOrLopper: Any) : this(looperOf(handlerOrLopper)!!, true)

        fun isTunnel() = forTunnel

        override fun toString(): String {
            // The text carries "!" for a main-looper handler and "<->" for a tunneling one.
            return "Handler[${if (isMainLooper(this)) "!" else ""}${if (forTunnel) "<->" else ""}${this@RequestResolver}]"
        }
    }

    /** Registers the receiver and, for a single action, optionally schedules a timeout. */
    fun register(timeout: Long?, onTimeout: TimeoutCallback?): RequestResolver {
        // On API 33 and above, the receiver is registered as not exported. Reading filter here
        // builds the action map on the first call and can throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(this, filter, permission, handler, Context.RECEIVER_NOT_EXPORTED)
        } else {
            appContext.registerReceiver(this, filter, permission, handler)
        }
        val log = log()
        val affiliation = process.affiliation
        if (log != null && log.isLoggable(Log.VERBOSE)) {
            log.emit(affiliation, Log.VERBOSE, log.format("__d29ce617d3bf3c27c3690358eeb8c7c0a26d1dd900b40fd37e582b801220875e__%s", this))
        }
        // Schedules a timeout only when a callback is given and exactly one action exists; the
        // default delay is 2500 ms.
        if (onTimeout != null && actions.size == 1) {
            val start = System.currentTimeMillis()
            val key = actions.keys.first()
            val handler = handler
            val name = "to:$key"
            // When schedule returns null, no timeout task is kept; otherwise timeoutTask removes
            // the scheduled callback when run.
            schedule(handler, timeout ?: 2500L, log(), name, key, ScheduledCompletion(key, this, onTimeout, start))?.also { task ->
                timeoutTask = Runnable { clearTimeout(task) }
            }
        }
        return this
    }

    override fun handleError(scope: Any?, throwable: RemoteFailure) {
        val errorHandler = errorHandler
        // If the scope's listener is this resolver, delegating would call back into this method,
        // so the failure is rethrown instead.
        if (errorHandler === this) {
            throw throwable
        }
        errorHandler.handleError(scope, throwable)
    }

    /**
     * The intent to handle. Returns true if it was matching and handled the intent.
     */
    fun handleIntent(intent: Intent?): Boolean {
        return dispatch(intent)
    }

    /**
     * The intent to handle. Returns true if it was matching and handled the intent.
     *
     * @param intent   the intent to handle
     * @param sequence the optional sequence override to use
     * @return true if the intent is handled
     * @throws IllegalStateException if registering finds no actions
     */
    fun dispatch(intent: Intent?, sequence: Int? = null): Boolean {
        // Returns false for a null intent, a missing action or missing extras.
        if (intent != null) {
            val path = intent.action
            if (path != null) {
                val frame = intent.extras ?: return false
                if (sequence != null) {
                    // Int.MIN_VALUE marks an absent previous sequence in the log line.
                    val previous = frame.getInt("_" + ServiceFactory.sequenceKey(), Int.MIN_VALUE)
                    val log = log()
                    val affiliation = process.affiliation
                    if (log != null && log.isLoggable(Log.VERBOSE)) {
                        log.emit(
                            affiliation, 2,
                            log.format(
                                "__d2b1190edf84af9bc95801d8efa3076ded76a3cbd29f418dbf24f1b69c573760__%d__0e0aa9e40ed2ab5eccb2e6dd64298425__%d__8aa66d15da883ea3d1cdb08189e64d68__%s",
                                sequence, previous, this,
                            ),
                        )
                    }
                    // The override is written into the extras, so the resolved call sees the new
                    // sequence.
                    frame.putInt("_" + ServiceFactory.sequenceKey(), sequence)
                }
                // An empty map means the filter was never built; registering here builds it and
                // registers the receiver before the lookup.
                if (actions.isEmpty()) {
                    registerDefault()
                }
                // The entry must also accept the path through matchesAction, not just share its
                // key.
                val action = actions[path]?.takeIf { entry -> entry.action.matchesAction(path) }
                if (action != null) {
                    // Posts to the handler, so true means the intent was accepted, not that the
                    // method has already run.
                    handler.launch { action.dispatch(frame) }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Drops the timeout task and removes the given callback from the handler.
     *
     * @param action the scheduled callback to remove
     */
    private fun clearTimeout(action: Runnable) {
        // Clearing the field first keeps describe from showing a pending timeout once removal
        // starts.
        timeoutTask = null
        handler.removeCallbacks(action)
    }

    open fun describe(identity: Boolean): String {
        // For example, "process: [a, b]!" when two actions exist and a timeout is pending.
        val value = "${process}: ${actions.keys}${if (timeoutTask != null) "!" else ""}"
        return if (identity) identityString(value) else value
    }

    /**
     * Registers this receiver without a timeout.
     */
    fun registerDefault(): RequestResolver {
        // Builds the filter and registers the receiver with no timeout.
        return register(null, null)
    }

    /**
     * Unregisters this receiver from the application context.
     */
    fun unregister() {
        try {
            val log = log()
            val affiliation = process.affiliation
            if (log != null && log.isLoggable(Log.VERBOSE)) {
                log.emit(affiliation, Log.VERBOSE, log.format("__b1ab8e84e53e5db04bb2037000d3da37e2f1cfff5317e4427d3f6e0227793b4c__%s", this))
            }
            // Cancels any pending timeout before the receiver goes away.
            timeoutTask?.run()
            // Throws when the receiver is not registered; the catch below absorbs that.
            appContext.unregisterReceiver(this)
        } catch (error: Throwable) {
            val log = log()
            val affiliation = process.affiliation
            val empty = actions.isEmpty()
            // Warns only when actions exist; an empty map means the filter was never built.
            if (log != null && !empty && log.isLoggable(Log.WARN)) {
                log.emit(
                    affiliation, 5,
                    log.formatError(
                        error,
                        "__3a42b68da983a565179a68e45b5427a544deab58d48110f6a28b6343e2ceb8c9__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        this, error,
                    ),
                )
            }
        }
    }

    /**
     * Handler callback loads a Bundle from an incoming message, and if the message names one of this
     * dispatcher's actions, it dispatches to it.
     *
     * @param message the message to dispatch
     * @return always false, not handled
     */
    override fun handleMessage(message: Message): Boolean {
        val frame = message.data ?: return false
        // Lets parcelables in the data be unmarshalled with CallRouter's class loader.
        val contextLoader = CallRouter::class.java.classLoader
        frame.classLoader = contextLoader
        // The path is read from the data under "_" plus the current state key, not from the
        // message's what field.
        val path = frame.getString("_" + ServiceFactory.currentState()) ?: return false
        // replyTo is passed along so the resolved call can answer the sender.
        actions[path]?.dispatch(frame, message.replyTo)
        // Returning false lets Handler.handleMessage run too; TunnelHandler does not override it.
        return false
    }

    /**
     * Runs on the registered handler's thread. It calls the entry directly, without dispatch's
     * matchesAction check or handler posting.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val path = intent.action ?: return
        val frame = intent.extras ?: return
        frame.classLoader = CallRouter::class.java.classLoader
        actions[path]?.dispatch(frame)
    }

    override fun toString() = describe(true)

    inner class ActionEntry(val action: Envelope, val method: Method, val once: Boolean, parameters: Array<Class<*>>?) {
        // Parameter types from the mapper take precedence over the method's declared types;
        // MethodInvocation uses them to trim arguments.
        val parameterTypes: Array<Class<*>> = parameters ?: this.method.parameterTypes

        fun dispatch(args: Bundle, replyTo: Messenger? = null) {
            // A null result means CallRouter declined the call, and nothing runs.
            val call = CallRouter.resolve(appContext, action, enforceProcess, args, replyTo)
            if (call != null) {
                val target = call.action
                val time = call.time
                val process = call.process
                val failure = call.failure
                val sequence = target.sequence
                // Calls without a sequence are dropped.
                if (sequence != null) {
                    // Runs the invocation under the tag "r", labelled with the target's
                    // description.
                    runTracked(
                        target.describe(identity = false), "r",
                        block = MethodInvocation(this@RequestResolver, failure, this, args, target, sequence, process, time),
                    )
                }
            }
        }

        fun describe(identity: Boolean): String {
            var value = "$action=${method.name}"
            if (once) {
                // Marks a single-use entry.
                value += ":1"
            }
            return if (identity) identityString(value) else value
        }

        override fun toString() = describe(false)
    }

    /**
     * Invokes the action method of an entry with the arguments of a resolved call, and unregisters
     * after a single-use action.
     */
    private class MethodInvocation(
        private val self: RequestResolver,
        private val request: RemoteFailure?,
        private val dispatcher: ActionEntry,
        private val frame: Bundle,
        private val action: Envelope,
        private val sequence: Int,
        private val process: ActionProcess,
        private val time: Long,
    ) : Runnable {

        /**
         * Unwraps failures from the invoked method. RemoteFailure and InterruptedException pass
         * through unchanged; everything else becomes a UserCallException carrying the action key.
         */
        override fun run() {
            try {
                var last: Throwable? = null
                val scope = self.scope
                try {
                    // Arguments are built from the resolved call, with the resolver's messenger as
                    // the reply channel.
                    val args = CallRouter.prepareArguments(self.appContext, scope, action, sequence, process, time, self.messenger, request, frame)
                    // Leading arguments beyond the method's parameters are left out.
                    val count = args.size - dispatcher.parameterTypes.size
                    // For example, 5 prepared arguments and 3 parameters give count 2, so elements
                    // 2 to 4 are passed; when count is 0 or less, all arguments are passed.
                    dispatcher.method.invoke(scope, *(if (count > 0) args.copyOfRange(count, args.size) else args))
                } catch (error: InvocationTargetException) {
                    // Kept for unwrapping below, so the method's own exception is judged by its
                    // cause.
                    last = error
                } catch (error: Throwable) {
                    // Failures while preparing or invoking, other than from the method body, are
                    // wrapped here.
                    throw UserCallException(action.key, error)
                }
                if (last != null) {
                    try {
                        throw last.cause ?: last
                    } catch (rf: RemoteFailure) {
                        throw rf
                    } catch (ia: InterruptedException) {
                        throw ia
                    } catch (th: Throwable) {
                        throw UserCallException(action.key, th)
                    }
                }
            } finally {
                // A single-use entry unregisters whether the call succeeded or threw.
                if (dispatcher.once) {
                    self.unregister()
                }
            }
        }

    }

}
