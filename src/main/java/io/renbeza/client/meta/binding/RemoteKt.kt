/*
 * Client helpers for calling a remote interface through a java.lang.reflect.Proxy backed by a
 * ServiceProxy. createProxy builds the proxy. sendRequest and sendCallback recover the
 * ServiceProxy with toSender and hand transceive a timeout and a factory for the reply receiver.
 * The with* wrappers supply states on failure. The Messenger functions wrap a Bundle in a Message
 * and send it.
 */
package io.renbeza.client.meta.binding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Affiliation
import io.renbeza.client.meta.util.processFor
import java.lang.reflect.Proxy

fun noOp() {
}

@ActionMarker
fun noOpAnnotated() {
}

fun Any?.ignore() {
}

/**
 * Accepts either a ServiceProxy or a proxy whose invocation handler is one. Any other value, null
 * included, throws from getInvocationHandler or from the cast, and that exception becomes the
 * cause of a RemoteFailure.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any?.toSender(): ServiceProxy<T> {
    return when (this) {
        is ServiceProxy<*> -> this as ServiceProxy<T>
        else -> try {
            Proxy.getInvocationHandler(this) as ServiceProxy<T>
        }
        catch (t: Throwable) {
            throw RemoteFailure("!sender: ${this@toSender}", cause = t)
        }
    }
}

@JvmOverloads
fun <T> Context.createProxy(
    type: Class<T>,
    process: ActionProcess,
    logProvider: LogProvider? = null,
    permission: String? = null,
    exceptionHandler: ActionListener? = null,
    connectionError: Any? = null,
): T {
    // Proxy.newProxyInstance accepts only interfaces, so a class type is rejected here.
    require(type.isInterface) { "!$type" }

    // A missing exceptionHandler is replaced by an ActionListener that uses only its default
    // members.
    val handler = ServiceProxy<T>(this,
        process,
        exceptionHandler ?: object : ActionListener {},
        connectionError,
        logProvider,
        type,
        permission,
    )

    // The proxy also implements ActionListener and BaseFailure, so calls to those reach the same
    // handler. The result of setProxy is what is cast to T.
    return Proxy.newProxyInstance(type.classLoader,
        arrayOf(type, ActionListener::class.java, BaseFailure::class.java),
        handler,
    ).let(handler::setProxy) as T
}

@JvmOverloads
fun <T> Context.createModuleProxy(
    type: Class<T>,
    module: String,
    affiliation: Affiliation,
    logProvider: LogProvider? = null,
    permission: String? = null,
    exceptionHandler: ActionListener? = null,
    connectionError: Any? = null,
): T {
    return createProxy(type,
        processFor(module, affiliation),
        logProvider,
        permission,
        exceptionHandler,
        connectionError,
    )
}

/**
 * The lambda ignores the failure. Unless initialState handles a backgrounded failure, the callback
 * gets this defaultState; if it is null, the failure falls through to the ActionListener default.
 */
fun <R : Any?, S : Any?> Completion<R, S>.withDefaultState(defaultState: S): Completion<R, S> =
    FallbackCallback(callback = this) { defaultState }

fun <S : Any?> SingleStateCallback<S>.withDefaultSingleState(defaultState: S): SingleStateCallback<S> =
    FallbackSingleCallback(callback = this) { defaultState }

fun <R : Any?, S : Any?> Completion<R, S>.withExceptionState(exceptionState: (RemoteFailure) -> S?): Completion<R, S> =
    FallbackCallback(callback = this, exceptionState)

fun <S : Any?> SingleStateCallback<S>.withSingleExceptionState(exceptionState: (RemoteFailure) -> S?): SingleStateCallback<S> =
    FallbackSingleCallback(callback = this, exceptionState)

@JvmOverloads
fun <T, S> T.sendRequest(
    type: Class<S>,
    callback: SingleStateCallback<S>?,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: T.() -> Any?,
): Any? {
    val sender = toSender<T>()
    // Requests default to a timeout of 16_500, compared with 31_500 for sendCallback.
    val callTimeout = timeout ?: 16_500L

    // A null callback is replaced by one that discards the state. The factory builds an
    // ActionCallback for the negated action pair and registers it with the same timeout and a
    // block that completes the callback with its defaultState.
    return sender.transceive(callTimeout, send, callback ?: SingleStateCallback<S> { state ->
        state.ignore()
    }) { actionPair, action ->
        ActionCallback(
            sender.appContext,
            actionPair.negated,
            handlerOrLooper,
            forTunnel,
            sender.log,
            action,
            type,
        ).apply { register(callTimeout) { action.invoke(action.defaultState) } }
    }
}

@JvmOverloads
fun <T, R, S> T.sendCallback(
    typeR: Class<R>,
    typeS: Class<S>,
    callback: Completion<R, S>,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: T.() -> Any?,
): Any? {
    val sender = toSender<T>()
    val callTimeout = timeout ?: 31_500L

    // This follows the same flow as sendRequest, except that the CallbackRequest's registered
    // block completes with a null result and defaultState.
    return sender.transceive(callTimeout, send, callback) { actionPair, action ->
        CallbackRequest(
            sender.appContext,
            actionPair.negated,
            handlerOrLooper,
            forTunnel,
            sender.log,
            action,
            typeR,
            typeS,
        ).apply { register(callTimeout) { action.invoke(null, action.defaultState) } }
    }
}

/**
 * The reified S lets callers omit the Class argument; invokeWrapped receives S::class.java in its
 * place.
 */
inline fun <T : Any?, reified S> T.sendUntypedRequest(
    callback: SingleStateCallback<S>,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: T.() -> Any?,
): Any? {
    return ServiceFactory.invokeWrapped(
        this,
        S::class.java,
        callback,
        timeout,
        handlerOrLooper,
        forTunnel,
        send,
    )
}

inline fun <T : Any?, reified R, reified S> T.sendUntypedCallback(
    callback: Completion<R, S>,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: T.() -> Any?,
): Any? {
    return ServiceFactory.invokeWrapped(
        this,
        R::class.java,
        S::class.java,
        callback,
        timeout,
        handlerOrLooper,
        forTunnel,
        send,
    )
}

/**
 * Through sendIntentSafely, failures are logged and returned as null instead of thrown.
 */
fun Messenger.sendIntent(intent: Intent, log: Logger2?): Messenger? {
    return sendIntentSafely(intent, log)
}

@Throws(RemoteException::class)
fun Messenger.sendBundle(bundle: Bundle?, replyTo: Messenger?): Messenger? {
    return sendBundleMessage(bundle, replyTo)
}

/**
 * Only the intent's extras are sent, without replyTo. Any throwable is caught, not just
 * RemoteException, logged as a warning when WARN is loggable, and reported as null.
 */
fun Messenger?.sendIntentSafely(intent: Intent, log: Logger2?): Messenger? {
    try {
        return sendBundleMessage(intent.extras)
    }
    catch (t: Throwable) {
        if (log != null && log.isLoggable(Log.WARN)) {
            val message = log.failureMessage(t,
                "__7fe99a1de3bac74ca3a8557cd4ac84a9c9769162b8b0cdacd8ee30d037acb766__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                intent,
                this@sendIntentSafely,
            )

            if (message is LogMessage) {
                log.log(log.defaultTag(), Log.WARN, message)
            }
            else if (message != null) {
                log.logFormatted(log.defaultTag(), Log.WARN, message)
            }
        }
        return null
    }
}

/**
 * Returns null without sending when the messenger or bundle is null, otherwise returns the
 * messenger itself.
 */
@Throws(RemoteException::class)
fun Messenger?.sendBundleMessage(bundle: Bundle?, replyTo: Messenger? = null): Messenger? {
    if (this == null || bundle == null) return null

    // The whole bundle travels as data. arg2 is 0 when the key is absent, because Bundle.getInt
    // defaults to 0.
    val sendMessage = Message().also {
        // arg2 is taken from the bundle entry under the "_"-prefixed key
        it.arg2 = bundle.getInt("_" + ServiceFactory.keySuffix())
        it.data = bundle
        it.replyTo = replyTo
    }

    // A RemoteException from Messenger.send propagates to the caller.
    send(sendMessage)

    return this
}
