/*
 * Acts as the invocation handler behind a dynamic proxy of interface T, turning annotated
 * interface calls into Intents that go to a service, an activity, a bound service connection, a
 * reply Messenger or a broadcast. invoke routes each call by its declaring interface; for calls on
 * T it asks describeMethod for the target Envelope and collation annotation and passes them to
 * dispatch. dispatch packs the arguments into the Intent, registers any reply held in the
 * thread-local pending call that transceive sets, and picks the delivery path, reporting failures
 * to the exception handler rather than throwing. Bound services live in a concurrent map from
 * Envelope to ServiceBinder, whose Connection objects are created and dropped by
 * ConnectionListener callbacks. attach should be called once with the proxy, since default-method
 * calls need it and error reports use it as their target.
 */
package io.renbeza.client.meta.binding

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Messenger
import android.util.Log
import io.renbeza.client.meta.binding2.BoundService
import io.renbeza.client.meta.binding2.ConnectionCallback
import io.renbeza.client.meta.binding2.ServiceBinder
import io.renbeza.client.meta.bundle.BundleWriter
import io.renbeza.client.meta.logging2.GlobalLogHolder
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.ProcessHolder
import io.renbeza.client.meta.util.toIdentityString
import io.renbeza.client.meta.util.toNamedString
import io.renbeza.client.meta.util.trace
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * The class doubles as ActionListener and Failable, so invoke can serve those interfaces' methods
 * when the proxy implements them. type defaults to Any, in which case no call matches the T branch
 * of invoke and nothing is dispatched from annotations.
 */
class ServiceProxy<T : Any> (
        context: Context?,
        override val process: ActionProcess,
        private val exceptionHandler: ActionListener,
        private val connectionError: Any? = null,
        private val logProvider: LogProvider? = null,
        private val type: Class<T> = Any::class.java as Class<T>,
        private val permission: String? = null
) : InvocationHandler, ProcessHolder, Failable, ActionListener {

    /**
     * The application context is kept rather than the given one, so a short-lived Activity context
     * is not held; a null context, or one with no application context, fails construction at once.
     */
    val appContext: Context = context?.applicationContext
            ?: throw IllegalArgumentException("${process.affiliation} - no application context: $context")
    /**
     * Keyed by Envelope, so lookups depend on Envelope equality; one ServiceBinder is reused for
     * every bind of the same action.
     */
    private val connections: MutableMap<Envelope, ServiceBinder<Connection>> = ConcurrentHashMap()
    /**
     * Set by transceive only for the span of its send call, so a dispatch on the same thread can
     * pick up the callback and reply function; dispatch on other threads sees null.
     */
    private val oldPendingCall: ThreadLocal<PendingCall<Any?>> = ThreadLocal()

    /**
     * Null until attach is called; getTarget falls back to this handler while it is unset, and
     * invokeDefault does nothing.
     */
    var proxy: T? = null

    /**
     * Accepts a proxy only once: a null argument, a second attach, or an object that is not a
     * java.lang.reflect.Proxy instance throws IllegalArgumentException.
     */
    fun attach(proxy: T?): T {
        if (proxy == null || this.proxy != null || !Proxy.isProxyClass(proxy::class.java)) {
            throw IllegalArgumentException("!$proxy")
        }
        this.proxy = proxy
        return proxy
    }

    protected fun finalize() {
        getLog()
        process.scope
    }

    /**
     * Turns a method's collation annotation into the number passed to ThreadLauncher.sendPrepare.
     * BindAction yields 1 or 0 from its own fields. For SendAction and Collation the id of the
     * first tunnel connection is used: with a tunnel connection of id 42, collate true gives 42
     * and false gives -42; with none, true gives 1 and false gives 0.
     */
    fun resolveCollate(annotation: Annotation?) : Int {
        val collate: Boolean
        when (annotation) {
            is SendAction -> collate = annotation.collate
            is Collation -> collate = annotation.collate
            is BindAction -> {
                // A BindAction collates only when it asks to and actually binds; any other connect
                // mode gives 0 even with collate set.
                if (!annotation.collate) return 0
                if (annotation.connect != ConnectMode.BIND && annotation.connect != ConnectMode.BIND_TUNNEL) return 0
                return 1
            }
            else -> return 0
        }
        // Only tunnel connections are considered here, since findConnection is called with tunnel
        // = true and no action.
        val c : Int? = findConnection(null, true)?.id
        if (collate) {
            return c ?: 1
        } else {
            return -(c ?: 0)
        }
    }

    /**
     * Dispatches by the method's declaring class, in this order: ActionListener, Failable, the
     * proxied interface T, then Any; any other interface method is invoked reflectively on this
     * handler, which must then implement it.
     */
    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
        val setup: Any = Unit
        val arguments: Array<out Any?> = args ?: emptyArray<Any?>()
        val clazz = method.declaringClass

        // Error callbacks made through the proxy are forwarded unchanged to the constructor's
        // exceptionHandler, with the first argument as target.
        if (clazz == ActionListener::class.java) {
            val target = arguments[0]
            val ae = arguments[1] as RemoteFailure
            exceptionHandler.handleError(target, ae)
            return Unit
        }

        // A one-argument call looks up the connection for that Envelope; any other arity, or a
        // non-Envelope argument, searches all connections regardless of tunnel.
        if (clazz == Failable::class.java) {
            val action = if (arguments.size == 1) arguments[0] as? Envelope else null
            return findConnection(action, null)
        }

        // describeMethod yields a pair: the Envelope to send (null when the method has no action)
        // and the annotation from which resolveCollate derives the collate value.
        if (clazz == type) {
            val md = describeMethod(method, process.context, process.affiliation.name, true)
            val action = md.component1()
            val collate = md.component2()

            // The raw argument array is passed on; dispatch itself strips a leading Context and a
            // trailing RemoteFailure.
            if (action != null) {
                return dispatch(action, method, resolveCollate(collate), *arguments)
            }
            // A method without an action still runs its interface default body, if it has one, and
            // the call returns Unit.
            invokeDefault(method, arguments)
            return setup
        }

        // equals compares the proxy by identity, while hashCode and toString use this handler's,
        // so two proxies are equal only to themselves.
        if (clazz == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> hashCode()
                "toString" -> describe(true)
                else -> method.invoke(this, *arguments)
            }
        }

        return method.invoke(this, *arguments)
    }

    /**
     * Runs send against the proxy with a pending call installed on this thread, so the dispatch it
     * triggers registers callback and reply for the response. Errors thrown by send are turned
     * into a RemoteFailure and given to the callback's listener when ThreadLauncher has one, else
     * to exceptionHandler. The Envelope is returned only when ThreadLauncher.take reports one and
     * no failure was recorded; otherwise the result is null.
     */
    fun <C> transceive(timeout: Long, send: (T) -> Any?, callback: C, reply: (Envelope, C) -> ExceptionContext?): Envelope? {

        @Suppress("UNCHECKED_CAST")
        oldPendingCall.set(PendingCall(callback, timeout, reply) as PendingCall<Any?>)
        var result: Envelope? = null
        var ae: RemoteFailure? = null

        try {
            // Does nothing if attach has not been called yet, which leaves the result null.
            proxy?.let { send(it) }
        } catch (e: Throwable) {
            val failure = createError(null, "!transceive", e)
            ae = failure

            val handler = ThreadLauncher.listenerFor(callback) ?: exceptionHandler
            handler.handleError(getTarget(), failure)
        } finally {
            // Removed in finally so a later, unrelated dispatch on this thread does not pick up a
            // stale callback.
            oldPendingCall.remove()
            // The failure recorded by ThreadLauncher takes precedence over the one caught above;
            // the caught one is kept only when take supplies no failure.
            val callError = ThreadLauncher.take()
            if (callError != null) {
                result = callError.component1()
                ae = callError.component2() ?: ae
            }
            // Completion is signalled here rather than in dispatch, which skips it whenever a
            // pending call is present.
            ThreadLauncher.complete(process, result, getLog())
            val cloger = getLog()
            val affiliation = process.affiliation
            if (cloger != null && ae != null && cloger.isLoggable(Log.WARN)) {
                val message = cloger.message("__51cd4653d6182bb55c1ce066ffc2e6893dd1f81da31d8ee2836a6f6b8100bc4eedcf37750356fecbfcb30e99a3a38379__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        arrayOf<Any?>(this, result ?: "no action", ae))
                val tag = affiliation?.toString() ?: cloger.defaultTag()
                if (message is LogMessage) {
                    cloger.write(tag, Log.WARN, message)
                } else if (message != null) {
                    cloger.writeFormatted(tag, Log.WARN, message, arrayOf())
                }
            }
        }

        return if (ae == null) result else null
    }

    /**
     * Sends without a proxied method, so no default body runs, and with collate 0.
     */
    fun send(action: Envelope, vararg args: Any?): Envelope? {
        return dispatch(action, null, 0, *args)
    }

    /**
     * Looks the connection up only by the exact Envelope; no tunnel filter applies.
     */
    override fun bind(action: Envelope): Binding? {
        return findConnection(action as Envelope?, null as Boolean?)
    }

    /**
     * Wraps a cause into a RemoteFailure, returning an existing RemoteFailure unchanged. The
     * cause's text is cut at its first character that is neither letter, digit nor whitespace:
     * "Permission denied: foo" becomes "Permission denied", giving "!send: Permission denied". A
     * blank or null message leaves just the prefix.
     */
    private fun createError(action: Envelope? = null, message: String, cause: Throwable): RemoteFailure {
        if (cause is RemoteFailure) {
            return cause
        }

        var fatal = isCancellation(cause)
        var text = cause.message?.takeWhile { Character.isLetterOrDigit(it) || it.isWhitespace() }?.trim()?.takeIf { ! it.isBlank() }
        return RemoteFailure("${message}${if (text == null) "" else ": ${text}"}", action, fatal = fatal, cause = cause)
    }

    /**
     * Sends action and returns the Envelope produced by ThreadLauncher.sendPrepare, or null on any
     * failure, which is logged, recorded with ThreadLauncher.fail and passed to exceptionHandler
     * instead of being thrown. The proxied method's default body, if any, runs in both cases after
     * the send attempt.
     */
    fun dispatch(action: Envelope, method: Method? = null, collate: Int, vararg arguments: Any?): Envelope? {
        // Non-null only while transceive is running on this thread; it makes the send register a
        // reply and leaves completion to transceive.
        val ohPend = oldPendingCall.get()

        // A leading Context chooses where the Intent is started or sent from, and a trailing
        // RemoteFailure is handed to sendPrepare as the reply; only the remaining arguments go
        // into the Intent.
        val splitArgs : Triple<List<Any?>, Context?, RemoteFailure?> = splitArgs(arguments)
        val argumentList = splitArgs.component1()
        val context = splitArgs.component2()
        val reply = splitArgs.component3()

        // sendPrepare yields the Envelope actually used, the Intent to send (null means nothing is
        // sent), the reply callback and an optional reply Messenger.
        val info = ThreadLauncher.sendPrepare(appContext, process, action, collate, ohPend, reply)

        val replyEnv: Envelope = info.action
        val intentReply : Intent? = info.intent
        val replyCallback = info.callback
        val bundleRecip : Messenger? = info.replyTo

        var cstep: String? = null
        try {
            cstep = trace(replyEnv.toString(detailed = false), "s")

            val cstepResp : ExceptionContext? = if (intentReply != null) {
                val size = argumentList.size
                // Arguments are written by position, so the receiver reads them by index; null
                // arguments are skipped, leaving a gap at their index rather than shifting later
                // ones.
                if (size > 0) {
                    val writer = BundleWriter(log = getLog())

                    for (i in 0 until size) {
                        val argument = argumentList[i]
                        if (argument != null) {
                            writer.put(i, argument)
                        }
                    }
                    writer.writeTo(intentReply)
                }
                // Registering the reply yields the ExceptionContext whose replyTo is later handed
                // to a bound connection's send.
                ohPend?.respond(replyEnv, replyCallback)
            } else {
                null
            }

            val clazz = replyEnv.targetClass
            val cloger = getLog()
            val affiliation = process.affiliation
            if (cloger != null && cloger.isLoggable(Log.DEBUG)) {
                val kind = if (ohPend != null) {
                    if (clazz != null) "__7336831ab7227556ac7145d642fcf072__" else "__f7c1bc0e68f14a45af6358783dca2a62__"
                } else {
                    if (clazz != null) "__fc65845cab13df3d75746299d278a7ff__" else ""
                }
                val message = cloger.message("%s__860792cf6e0dc6946fdb82fcb25f9683__%s%s__8aa66d15da883ea3d1cdb08189e64d68__%d__7a9c0beeed256ee9cec73d395aa07d15__%s",
                        arrayOf<Any?>(process, process.affiliation.name, kind, replyEnv.id, replyEnv.intentAction))
                val tag = affiliation?.toString() ?: cloger.defaultTag()
                if (message is LogMessage) {
                    cloger.write(tag, Log.DEBUG, message)
                } else if (message != null) {
                    cloger.writeFormatted(tag, Log.DEBUG, message, arrayOf())
                }
            }

            // Falls back to the application context when the caller passed none.
            val ctx = context ?: appContext

            if (intentReply != null) {
                if (clazz != null) {
                    // With a target class, the kind of component decides the path: services are
                    // bound, unbound or started, activities are started, and any other class is an
                    // error.
                    if (Service::class.java.isAssignableFrom(clazz)) {
                        when (replyEnv.connect) {
                            ConnectMode.BIND, ConnectMode.BIND_TUNNEL -> {
                                connect(intentReply, replyEnv, ctx)
                            }
                            ConnectMode.UNBIND -> {
                                unbind(replyEnv, intentReply)
                            }
                            else -> {
                                val flags = action.flags
                                if (flags != 0) {
                                    intentReply.addFlags(flags)
                                }
                                // startService returns null when no matching service exists; that
                                // case is turned into a failure instead of being ignored.
                                if (ctx.startService(intentReply) == null) {
                                    throw RemoteFailure("cannot start service ($ctx)", replyEnv)
                                }
                            }
                        }
                    } else if (Activity::class.java.isAssignableFrom(clazz)) {
                        // Flags on the action replace the defaults completely; only when they are
                        // 0 does the activity start in a new task, single top and without history.
                        intentReply.addFlags(if (action.flags != 0) action.flags
                                else Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intentReply)
                    } else {
                        throw RemoteFailure("cannot handle action", replyEnv)
                    }
                } else {
                    // With no target class the Intent is delivered by messenger, tunnel connection
                    // or broadcast, as decided in sendIntent.
                    sendIntent(intentReply, context = ctx, replyTo = bundleRecip, replyReceiver = cstepResp)
                }
            }

            invokeDefault(method, arguments)
            return replyEnv
        } catch (e: Throwable) {
            val ae = createError(replyEnv, "!send", e)
            val cloger = getLog()
            val affiliation = process.affiliation
            if (cloger != null && cloger.isLoggable(Log.ERROR)) {
                val message = cloger.failure(ae,
                        "__4015b71b8acb54d74f9b3fc7312e2f10d57d26d242a7a5b274116469762e4aca__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        arrayOf<Any?>(this, replyEnv.toString(true), ae))
                val tag = affiliation?.toString() ?: cloger.defaultTag()
                if (message is LogMessage) {
                    cloger.report(tag, 6, message)
                } else if (message != null) {
                    cloger.reportFormatted(tag, 6, message, arrayOf())
                }
            }
            ThreadLauncher.fail(ae)

            invokeDefault(method, arguments)

            exceptionHandler.handleError(getTarget(), ae)
            return null
        } finally {
            // Without a pending call this dispatch completes the send itself; under transceive,
            // completion happens in transceive's finally.
            if (ohPend == null) {
                ThreadLauncher.complete(process, replyEnv, getLog())
            }
            trace(cstep)
        }
    }

    /**
     * Splits call arguments into payload, optional leading Context and optional trailing
     * RemoteFailure. For example [ctx, "a", 5, failure] gives (["a", 5], ctx, failure), ["a", 5]
     * gives (["a", 5], null, null), and an empty or null array gives an empty list with both
     * nulls.
     */
    fun splitArgs(args: Array<out Any?>?): Triple<List<Any?>, Context?, RemoteFailure?> {
        if (args == null || args.isEmpty()) {
            val list = emptyList<Any?>()
            val context = null as Context?
            val failure = null as RemoteFailure?
            return Triple(list, context, failure)
        } else {
            // With a single argument, a Context there is only taken as context and a RemoteFailure
            // only as failure, so the list ends up empty either way.
            val context = args[0] as? Context
            val failure = args[args.lastIndex] as? RemoteFailure
            if (context != null) {
                val withoutContext = args.drop(1)
                val list  = if (failure == null) withoutContext else withoutContext.dropLast(1)
                return Triple(list, context, failure)
            } else if (failure != null) {
                val list  = args.dropLast(1)
                return Triple(list, context, failure)
            } else {
                val list  = args.toList()
                return Triple(list, context, failure)
            }
        }
    }

    /**
     * Holds the callback, timeout and reply function installed by transceive; toString shows only
     * the timeout.
     */
    class PendingCall<C>(val callback: C, val timeout: Long, private val reply: (Envelope, C) -> ExceptionContext?) {

        /**
         * Calls reply with the dispatched Envelope and the given ThreadLauncher callback, cast to
         * C, and attaches the result to that callback before returning it.
         */
        fun respond(action: Envelope, callback: ThreadLauncher.Callback<C>) : ExceptionContext? {

            @Suppress("unchecked_cast")
            return callback.attach(reply(action, callback as C))
        }

        override fun toString(): String {
            return "$timeout"
        }
    }

    /**
     * Binds the service for action, creating and caching a ServiceBinder on first use and reusing
     * it afterwards. Bind errors come back through the callback; a failed status from bind is
     * reported straight to exceptionHandler.
     */
    fun connect(intent: Intent, action: Envelope, context: Context) {
        // The get and put below are separate map calls, so two threads binding the same action at
        // once can each create a ServiceBinder.
        var connector = connections[action]
        if (connector == null) {
            val listener = ConnectionListener(action)
            val flags = action.flags
            val log = getLog()
            connector = ServiceBinder.create(context, log ?: GlobalLogHolder.getLog(), intent, listener, flags = flags)
            connections[action] = connector
        }
        // The callback may fire later; only calls carrying an error do anything here.
        val status = connector.bind { _, connection, e ->
            if (e != null) {
                // A lost tunnel connection is also removed from ThreadLauncher's records by its
                // id.
                if (connection != null && (e as? RemoteFailure)?.tunnel == true) {
                    ThreadLauncher.dropConnection(connectionError, connection.id)
                }
                // A connection that had become ready is reported as "disconnected"; otherwise the
                // failure is reported as "!connect".
                handleError(getTarget(), createError(action, if (connection != null && connection.ready) "disconnected" else "!connect", e))
            }
        }
        if (status.first.failed) {
            val ae = RemoteFailure("cannot bind service (${context})", action)
            exceptionHandler.handleError(getTarget(), ae)
        }
    }

    /**
     * Wraps one live binding to a remote service; it is created by ConnectionListener.onConnected
     * and marked disposed on disconnect or on an unrecoverable send failure.
     */
    inner class Connection(val connector: ServiceBinder<Connection>, override val action: Envelope,
        override val remoteName: ComponentName, override val remote: IBinder
    ) : BoundService, Binding {

        @Volatile
        override var disposed: Boolean = false
        var ready: Boolean = false
        /**
         * Derived from the identity hash so each instance gets its own non-negative-looking id;
         * Math.abs leaves Int.MIN_VALUE negative.
         */
        override val id: Int = Math.abs(System.identityHashCode(this))
        override val tunnel: Boolean = action.connect == ConnectMode.BIND_TUNNEL
        /**
         * Created on first use from the remote binder and then reused for every send.
         */
        val messenger: Messenger by lazy { Messenger(remote) }

        override val name : String
            get() = action.name
        /**
         * Checked live on each access, so it turns false as soon as the remote process dies even
         * before onDisconnected runs.
         */
        override val connected : Boolean
            get() = !disposed && messenger.binder.isBinderAlive
        override fun toString() : String {
            return this.toNamedString("", action.name, arrayOf<Any?>(tunnel), !connected)
        }

        /**
         * Returns this connection when the Intent extras were delivered and null otherwise, which
         * makes sendIntent fall back to a broadcast.
         */
        fun send(intent: Intent, replyTo: Messenger?, log: Logger2?) : Connection? {
            if (disposed) {
                return null
            } else try {
                deliverExtras(messenger, intent.extras, replyTo)
                return this
            } catch (e: Throwable) {
                // A tunnel carrying an Intent for a different action is reported as "tunnel";
                // every other failure as "send".
                val reason = if (tunnel && intent.action != action.intentAction) "tunnel" else "send"
                val ae = createError(null, "!${reason}", e)
                val affiliation = process.affiliation
                if (log != null && log.isLoggable(Log.WARN)) {
                    val message = log.failure(ae,
                            "__5720b2f2c2996b62df3f38778602eb7466c0ebbe8200e18335b2771f60cf5602__%s__e44a2a2df08257de3114414840459d901ebce6549f4315a0e098a4ae2195eb7b__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                            arrayOf<Any?>(reason, intent, this))
                    val tag = affiliation?.toString() ?: log.defaultTag()
                    if (message is LogMessage) {
                        log.write(tag, Log.WARN, message)
                    } else if (message != null) {
                        log.writeFormatted(tag, Log.WARN, message, arrayOf())
                    }
                }
                // When the binder cannot recover, this connection is disposed and its binder
                // removed from the map, so the next connect builds a fresh one.
                if (!connector.recover(ae)) {
                    disposed = true
                    // The binder is found by scanning values because the map is keyed by Envelope;
                    // only the first matching entry is removed.
                    val iterator = connections.values.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next() == connector) {
                            iterator.remove()
                            break
                        }
                    }
                }
                return null
            }
        }
    }

    /**
     * Bridges ServiceBinder events into this proxy's connection map for one action.
     */
    inner class ConnectionListener(val action: Envelope) : ConnectionCallback<Connection>, Named {

        override val name: String = action.serviceName

        /**
         * Removing the map entry here makes the next connect for this action create a new binder;
         * the returned RemoteFailure carries the tunnel flag and, when reason is an Exception, its
         * message and cause.
         */
        override fun onDisconnected(connector: ServiceBinder<Connection>, remoteName: ComponentName?, connection: Connection?, reason: Any): RemoteFailure {
            connection?.disposed = true
            connections.remove(action)

            val exception = reason as? Exception
            val message = exception?.message ?: reason.toString()
            return RemoteFailure(message, action, tunnel = connection?.tunnel, cause = exception)
        }

        /**
         * The connection is marked ready before being stored so later errors on it are reported as
         * disconnects rather than connect failures.
         */
        override fun onConnected(connector: ServiceBinder<Connection>, remoteName: ComponentName, service: IBinder): Connection {
            val connection = Connection(connector, action, remoteName, service)
            connection.ready = true
            connector.binding.set(connection, true)
            return connection
        }

        override fun toString(): String {
            return this.toIdentityString(this@ServiceProxy)
        }
    }

    override fun handleError(scope: Any?, ae: RemoteFailure) {
        exceptionHandler.handleError(scope, ae)
    }

    /**
     * Without an action, returns the first binder whose current connection matches tunnel, or any
     * binder when tunnel is null; with an action, looks it up directly and ignores tunnel. The
     * result is that binder's current connection, which may be null.
     */
    fun findConnection(action: Envelope?, tunnel: Boolean?): Connection? {
        return if (action == null) {
            connections.values.find { tunnel == null || it.bindingOrNull()?.tunnel == tunnel }
        } else {
            connections[action]
        }?.bindingOrNull()
    }

    /**
     * Tries a reply Messenger first, then the bound tunnel connection, and broadcasts only when
     * neither delivered the Intent.
     */
    fun sendIntent(intent: Intent, boundAction: Envelope? = null, context: Context, replyTo: Messenger? = null,
                   replyReceiver: ExceptionContext? = null) {
        val sent: Any? = if (replyTo != null) {
            deliverIntent(replyTo, intent, getLog())
        } else {
            findConnection(boundAction, true)?.send(intent, replyReceiver?.replyTo, getLog())
        }
        // A broadcast is restricted to receivers holding permission when one was given.
        if (sent == null) {
            context.sendBroadcast(intent, permission)
        }
    }

    /**
     * The Intent is delivered before the binder is unbound, so the service still receives it over
     * the open connection when one exists.
     */
    fun unbind(action: Envelope, intent: Intent, reason: String? = null) {
        sendIntent(intent, action, appContext)
        connections[action]?.unbind(reason ?: "unbind")
    }

    // Runs the interface's default method body against the proxy instance.
    private fun invokeDefault(method: Method?, arguments: Array<out Any?>) {
        // findSpecial on an interface default method is only used from Android O (API 26) onward;
        // on older releases the default body is not run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && proxy != null && method != null && method.isDefault) {
            try {
                // Binding the handle to the proxy runs the default body with the proxy as
                // receiver; failures are logged and not rethrown, so they never reach the caller.
                MethodHandles.lookup()
                    .findSpecial(method.declaringClass, method.name,
                            MethodType.methodType(method.returnType, method.parameterTypes), method.declaringClass)
                    .bindTo(proxy)
                    .invokeWithArguments(*arguments)
            } catch (e: Throwable) {
                val log = getLog()
                if (log != null && log.isLoggable(Log.ERROR)) {
                    val message = log.failure(e,
                            "__e5c7e62972ab874a35ff2bb5d97a50f54d192cee85194880a9074fb254ffa125__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                            arrayOf<Any?>(method, this))
                    if (message is LogMessage) {
                        log.report(log.defaultTag(), 6, message)
                    } else if (message != null) {
                        log.reportFormatted(log.defaultTag(), 6, message, arrayOf())
                    }
                }
            }
        }
    }

    fun getErrorHandler(): ActionListener {
        return this.exceptionHandler
    }

    fun getLogProvider() : LogProvider? {
        return this.logProvider
    }

    fun getLog(): Logger2? {
        return logProvider?.getLog()
    }

    /**
     * Errors are reported against the proxy once attached, otherwise against this handler.
     */
    fun getTarget() : Any {
        return proxy ?: this
    }

    override fun toString(): String {
        return describe(true)
    }

    /**
     * With identity set, the process and proxied interface name are passed through
     * toIdentityString.
     */
    fun describe(identity: Boolean) : String {
        val out = "${process}: ${type.name}"
        if (identity) {
            return this.toIdentityString(out)
        } else {
            return out
        }
    }

}
