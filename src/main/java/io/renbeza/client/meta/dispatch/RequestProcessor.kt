package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestOptions
import io.renbeza.client.meta.util.describe

/**
 * Sends the actions of the `X.Caller.call` functions on a [manager]: creates the request, lets [create]'s
 * caller set its options, tells the action (when it is a [RequestHandlerOnRequest]) and processes it.
 */
class RequestProcessor<A : Action<*>>(val manager: Manager<A>) {

    /**
     * The request made for [action]; processed unless [process] is `false`. `null` when the manager made none.
     */
    fun create(action: A, requestCode: Long?, process: Boolean?, options: ((Request, RequestOptions) -> Unit)? = null): Request? {
        // Set inside the callback: SessionManager.requestFor calls it before returning. Otherwise
        // this stays null.
        var created: Request? = null
        manager.requestFor(action, requestCode, RequestHandlerOnRequest { request ->
            created = request
            // The caller's options are set before the action hears of the request and before it is
            // processed. A null process counts as true.
            options?.invoke(request, request.options)
            (action as? RequestHandlerOnRequest)?.onRequest(request)
            if (process != false) request.process()
        })
        return created
    }

    /**
     * True when a request was made and handed to processing, not when it succeeded.
     */
    fun send(action: A, requestCode: Long?, options: ((Request, RequestOptions) -> Unit)? = null): Boolean =
            create(action, requestCode, true, options) != null

}

fun <A : Action<*>> Manager<A>.asRequestManager() = RequestProcessor(this)

/**
 * How an action made by an `X.Caller.call` describes itself: the call's [name], [requestCode] and [payload].
 */
fun Action<*>.callAction(name: String, requestCode: Long?, payload: String? = null): String =
        describe(this, name, requestCode, payload)
