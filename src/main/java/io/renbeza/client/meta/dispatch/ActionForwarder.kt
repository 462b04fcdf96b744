package io.renbeza.client.meta.dispatch

import android.os.Handler
import io.renbeza.client.Action
import io.renbeza.client.ActionDelegate
import io.renbeza.client.ChunkedUtil
import io.renbeza.client.Failure
import io.renbeza.client.Handled
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestOptions
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.TransactionType

/** User's action/callbacks are wrapped and forwarded to the action delegate. */
@Suppress("DEPRECATION_ERROR")
internal open class ActionForwarder<R>(val delegate: ActionDelegate<R>) : Action<R>, RequestHandler, Handled {

    /** Call the delegate's callback, unwrapping chunked data. */
    fun invokeCallback(request: Request, data: Any?, response: Action.Callback<out Any>) =
        with(response as ResponseCallback<*>) {
            // A chunked list reaches the delegate as its plain item list, while the chunk
            // information is derived from the original data value.
            val compat = if (data is ReadOnlyChunkedList<*>) data.items else data
            // The response is the ResponseCallback itself and is passed along, so the delegate can
            // reply to the callback it answers.
            delegate.callOnCallback<Any>(request, compat, ChunkedUtil.chunk(data), responseTo(), this)
        }

    /** Expose the action's type, should it exist. */
    @Suppress("UNCHECKED_CAST")
    val actionType get() = delegate.type as Class<out Action<*>>? ?: Action::class.java

    /** The delegate's invalid and constructor-called counters. */
    val counters get() = delegate.invalid to delegate.ctorCalled

    /** The delegate's handler, if it has one. */
    override val handler: Handler? get() = (delegate as? Handled)?.handler

    /** The request was aborted. */
    final override fun onAbort(
        request: Request,
        aborted: RequestHandlerOnAbort.Aborted,
        failure: Failure,
        awaitedResponse: Action.Callback<*>?
    ) = delegate.callOnAbort(request, aborted, failure, awaitedResponse)

    /** Interim data captured from the reader. */
    open fun onCardData(request: Request, type: TransactionType, cardData: CardData) =
        delegate.callOnCardData(request, type, cardData)

    /** The action was completed. */
    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated("As of 1.4.2, use RequestHandler.onFinal", ReplaceWith("onFinal"), DeprecationLevel.ERROR)
    final override fun onComplete(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) =
        delegate.callOnComplete(manager, requestCode, request, produced)

    /** The global failure for this request, if any. */
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) =
        delegate.callOnFailure(manager, request, failure)

    /** The action was completed. */
    final override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) =
        delegate.callOnFinal(manager, requestCode, request, produced)

    /** The request is being processed by its processor. */
    open fun onProcessing(request: Request, update: String) =
        delegate.callOnProcessing(request, update)

    /** The action was submitted. */
    final override fun onRequest(request: Request) =
        delegate.callOnRequest(request)

    /** Forward the request's options. */
    final override fun onRequestOptions(request: Request, options: RequestOptions) =
        delegate.callOnRequestOptions(request, options)

    /** The request was completed. */
    open fun onResult(request: Request, result: R, failure: Failure?) =
        delegate.callOnResult(request, result, failure)

    /** The action is finished successfully. */
    override fun onSuccess(request: Request, result: R) =
        delegate.callOnSuccess(request, result)

    /** Return the delegate's string. */
    override fun toString(): String = delegate.toString()
}
