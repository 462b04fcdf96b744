/*
 * Creates Android Handlers through HandlerFactory, starting from an Executor, a Looper, another
 * Handler or a new thread, and lets callers close a Handler or check whether it is alive. It also
 * sorts actions into tiers and adapts plain callbacks for Manager requests. Request, card-data and
 * abort events go to the caller's callback when it is of the matching type. Otherwise they go to
 * the request handler set in the client's options.
 */
@file:JvmName("ClientUtil")
@file:JvmMultifileClass

package io.renbeza.client

import android.os.Handler
import android.os.Looper

import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.dispatch.HandlerFactory
import io.renbeza.client.transaction.CardTransactionActionOnCardData

import java.util.concurrent.Executor

@JvmOverloads
fun Executor.newHandler(name: String = "renbeza-thread", close: Boolean = true, threadNaming: Boolean = true): Handler {
    // HandlerFactory takes threadNaming before close, so the arguments are passed in a different
    // order from this signature.
    return HandlerFactory.newHandler(name, this, threadNaming, close)
}

@JvmOverloads
fun Looper.newHandler(name: String = "renbeza-thread", close: Boolean = true, threadNaming: Boolean = true): Handler {
    return HandlerFactory.newHandler(name, this, threadNaming, close)
}

/**
 * Has no receiver and no close flag: the factory is given a thread priority instead, which
 * defaults to Thread.NORM_PRIORITY.
 */
@JvmOverloads
fun newHandler(name: String = "renbeza-thread", threadNaming: Boolean = true, priority: Int = Thread.NORM_PRIORITY): Handler {
    return HandlerFactory.newHandler(name, threadNaming, priority)
}

@JvmOverloads
fun Handler.newHandler(name: String = "renbeza-thread", close: Boolean = true, threadNaming: Boolean = true): Handler {
    return HandlerFactory.newHandler(name, this, threadNaming, close)
}

/**
 * Passes on HandlerFactory's nullable result as it is.
 */
fun Handler.close(): Boolean? {
    return HandlerFactory.closeHandler(this)
}

val Handler.alive: Boolean
    get() = HandlerFactory.isAlive(this)

/**
 * An action that implements MustRemainInBackground, or is a LaunchRenbeza, is REMOTE. Every other
 * action is LOCAL.
 */
val Action<*>.tier: Tier
    get() = if ((this is MustRemainInBackground || this is LaunchRenbeza)) Tier.REMOTE else Tier.LOCAL

@JvmOverloads
fun <A : Action<*>> Manager<A>.requestFor(
        action: A,
        requestCode: Long? = null,
        callback: CallerCallback<Request>
): Boolean {
    // The wrapper calls the callback with the Request and a null failure, so this path never
    // reports a failure.
    return requestFor(action, requestCode, RequestHandlerOnRequest { callback(it, null) })
}

fun CallerCallback<*>.onRequest(request: Request) {
    (this as? RequestHandlerOnRequest)?.onRequest(request) ?:
    request.manager.client.clientOptions.requestHandler?.onRequest(request)
}

/**
 * The fallback fires only if the client's request handler is also a
 * CardTransactionActionOnCardData. If it is not, the event is dropped.
 */
fun CallerCallback<*>.onCardData(request: Request, type: TransactionType, cardData: CardData) {
    (this as? CardTransactionActionOnCardData)?.onCardData(request, type, cardData) ?:
    (request.manager.client.clientOptions.requestHandler as? CardTransactionActionOnCardData)?.onCardData(request, type, cardData)
}

fun CallerCallback<*>.onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
    (this as? RequestHandlerOnAbort)?.onAbort(request, aborted, failure, awaitedResponse) ?:
    request.manager.client.clientOptions.requestHandler?.onAbort(request, aborted, failure, awaitedResponse)
}

fun <T, R> forCallerCallback(callback: CallerCallback<T>, mapper: (R) -> T): CallerCallback<R> {
    // A null result goes straight through without calling the mapper, and the failure is passed on
    // unchanged.
    return CallerCallback<R> { result, failure -> callback.invoke(result?.let(mapper), failure) }
}
