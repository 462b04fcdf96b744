/*
 * Gathers static entry points, exposed to Java through JvmStatic, that each pass their work to a
 * helper. The helpers cover service proxies, receiver sessions, method route descriptions,
 * callback-wrapped calls and callback adapters. For services, the prefix-and-affiliation overload
 * first resolves an ActionProcess with processFor and then calls the process-based overload. For
 * sessions, the two forms go to two different Messaging factories. The object keeps no mutable
 * state of its own, and its debug flag and requested/completed values come from AnnotationRouter.
 */
package io.renbeza.client.meta.binding

import android.content.Context
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Affiliation
import io.renbeza.client.meta.util.processFor
import java.lang.annotation.Annotation
import java.lang.reflect.Method

object ServiceFactory {
    /**
     * Timeouts in milliseconds: 16500 is 16.5 s and 31500 is 31.5 s.
     */
    const val SHORT_TIMEOUT_MS = 16500L
    const val LONG_TIMEOUT_MS = 31500L
    /**
     * This is a compile-time constant, separate from DEBUG_ENABLED, which is asked of
     * AnnotationRouter on each read.
     */
    const val DEBUG_MODE: Boolean = false

    
    /**
     * JvmOverloads generates Java overloads for the trailing defaulted parameters, so Java callers
     * can leave out logProvider, token, sink and scope from the end.
     */
    @JvmStatic
    @JvmOverloads
    fun <T: Any> resolveService(context: Context,
            serviceType: Class<T>,
            prefix: String,
            affiliation: Affiliation,
            logProvider: LogProvider? = null,
            token: String? = null,
            sink: ActionListener? = null,
            scope: Any? = null): T {
        return resolveService(context, serviceType, processFor(context, prefix, affiliation),
                logProvider, token, sink, scope)
    }

    /**
     * Builds the proxy through createProxyFull; a null log provider, token, sink or scope is
     * passed on as it is.
     */
    @JvmStatic
    @JvmOverloads
    fun <T: Any> resolveService(context: Context,
            serviceType: Class<T>,
            process: ActionProcess,
            logProvider: LogProvider? = null,
            token: String? = null,
            sink: ActionListener? = null,
            scope: Any? = null): T {
        return createProxyFull(
                context, serviceType, process,
                logProvider, token, sink, scope
        )
    }
    /**
     * Prefix and affiliation go straight to Messaging.createForModule and are not turned into a
     * process here.
     */
    @JvmStatic
    @JvmOverloads
    fun newSession(
            context: Context,
            scope: Any?,
            prefix: String,
            affiliation: Affiliation,
            extra: Any? = null,
            logProvider: LogProvider? = null,
            token: String? = null,
            verbose: Boolean = false): ActionReceiver {
        return Messaging.createForModule(context, scope, prefix, affiliation, extra, logProvider,
                token, verbose)
    }

    /**
     * Creates a session for an ActionProcess that is already resolved, through
     * Messaging.createSession.
     */
    @JvmStatic
    @JvmOverloads
    fun newSession(
            context: Context,
            scope: Any?,
            process: ActionProcess,
            extra: Any? = null,
            logProvider: LogProvider? = null,
            token: String? = null,
            verbose: Boolean = false): ActionReceiver {
        return Messaging.createSession(context, scope, process, extra, logProvider, token, verbose)
    }

    
    @JvmStatic
    fun describeMethod(method: Method, prefix: String, affiliation: Affiliation, verbose: Boolean): Pair<Envelope, Annotation> {
        return AnnotationRouter.resolveWithInterfaces(method, prefix, affiliation, verbose)
    }

    /**
     * Both describeMethod forms return the Envelope paired with the Annotation that
     * AnnotationRouter finds for the method; this form takes the process directly instead of
     * prefix and affiliation.
     */
    @JvmStatic
    fun describeMethod(method: Method, process: ActionProcess, verbose: Boolean): Pair<Envelope, Annotation> {
        return AnnotationRouter.resolveRoute(method, process, verbose)
    }

    /**
     * The result comes from AnnotationRouter.hasMultipleRetries on the group, not from any
     * completion flag kept here.
     */
    @JvmStatic
    fun <C> isCompleted(group: CallRouter.CallbackGroup<C>): Boolean {
        return AnnotationRouter.hasMultipleRetries(group)
    }

    /**
     * Returns true when AnnotationRouter.isNotAllowedError classifies the throwable that way.
     */
    @JvmStatic
    fun isCancellation(ex: Throwable): Boolean {
        return AnnotationRouter.isNotAllowedError(ex)
    }
    @JvmStatic
    fun <T: Any> wrapValue(value: Any?): ServiceProxy<T> {
        return toSender(value)
    }

    /**
     * This is the typed form: the result and state Class objects are passed on with the callback,
     * and a null timeoutMs leaves the timeout to sendCallbackFull.
     */
    @JvmStatic
    @JvmOverloads
    fun <T: Any, R: Any, S: Any> invokeWrapped(
            proxy: T,
            returnType: Class<R>,
            stateType: Class<S>,
            callback: ResultCallback<R, S>,
            timeoutMs: Long? = null,
            scope: Any? = null,
            hasMultipleRetries: Boolean = false,
             block: T.() -> Any?
    ): Any? {
        return sendCallbackFull(
                proxy, returnType, stateType, callback,
                timeoutMs, scope, hasMultipleRetries, block
        )
    }

    @JvmStatic
    @JvmOverloads
    fun <T: Any, S: Any> invokeWrapped(
            proxy: T,
            stateType: Class<S>,
            callback: SingleStateCallback<S>,
            timeoutMs: Long? = null,
            scope: Any? = null,
            hasMultipleRetries: Boolean = false,
             block: T.() -> Any?
    ): Any? {
        return sendRequestFull(
                proxy, stateType, callback,
                timeoutMs, scope, hasMultipleRetries, block
        )
    }

    /**
     * The untyped forms drop the Class arguments and lack JvmOverloads, so Java callers must pass
     * every parameter.
     */
    @JvmStatic
    fun <T: Any, R: Any, S: Any> invokeWrapped(
            proxy: T,
            callback: ResultCallback<R, S>,
            timeoutMs: Long? = null,
            scope: Any? = null,
            hasMultipleRetries: Boolean = false,
             block: T.() -> Any?
    ): Any? {
        return sendUntypedCallback(proxy, callback, timeoutMs, scope, hasMultipleRetries, block)
    }

    @JvmStatic
    fun <T: Any, S: Any> invokeWrapped(
            proxy: T,
            callback: SingleStateCallback<S>,
            timeoutMs: Long? = null,
            scope: Any? = null,
            hasMultipleRetries: Boolean = false,
             block: T.() -> Any?
    ): Any? {
        return sendUntypedRequest(proxy, callback, timeoutMs, scope, hasMultipleRetries, block)
    }

    /**
     * Runs block on the receiver through Messaging.runAndReply and returns its result, which may
     * be null.
     */
    @JvmStatic
    fun <T: ActionReceiver, S: Any> applyMapper(receiver: T,
            verbose: Boolean = false,
             block: T.() -> S?): S? {
        return Messaging.runAndReply(receiver, verbose, block)
    }

    /**
     * Returns a callback with the given state fixed as its default, built by withDefaultState.
     */
    @JvmStatic
    fun <R: Any, S: Any> bindValue(callback: ResultCallback<R, S>, state: S): ResultCallback<R, S> {
        return withDefaultState(callback, state)
    }

    @JvmStatic
    fun <S: Any> bindValue(callback: SingleStateCallback<S>, state: S): SingleStateCallback<S> {
        return withDefaultSingleState(callback, state)
    }

    /**
     * Wraps the callback so that handler can map a RemoteFailure to a state value; the handler may
     * return null.
     */
    @JvmStatic
    fun <R: Any, S: Any> withFallback(
            callback: ResultCallback<R, S>,
             handler: (RemoteFailure) -> S?
    ): ResultCallback<R, S> {
        return FallbackCallback(callback, handler)
    }

    @JvmStatic
    fun <S: Any> withFallback(callback: SingleStateCallback<S>,
             handler: (RemoteFailure) -> S?): SingleStateCallback<S> {
        return FallbackSingleCallback(callback, handler)
    }
    /**
     * AnnotationRouter computes this on every read; it is not stored here.
     */
    @JvmStatic
    val DEBUG_ENABLED: Boolean
        get() = AnnotationRouter.isEnabled()

    /**
     * This getter and getCompleted return whatever AnnotationRouter gives, typed as Any?.
     */
    @JvmStatic
    fun getRequested(): Any? {
        return AnnotationRouter.requested()
    }

    @JvmStatic
    fun getCompleted(): Any? {
        return AnnotationRouter.completed()
    }
}
