/*
 * Adapts a blocking store action to a caller callback. Abort and request events are passed on
 * unchanged. A success hands over the store with a null failure. A failure first runs the base
 * handling and then hands over a null store with the failure.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onAbort
import io.renbeza.client.onRequest

internal class ConfigureAtRenbezaCallAction(
        private val callback: CallerCallback<Store>,
        private val requestCode: Long?
) : BlockingAction<Store>(), RequestHandlerOnAbort, RequestHandlerOnRequest, ConfigureAtRenbeza {

    override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
        callback.onAbort(request, aborted, failure, awaitedResponse)
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        // The base failure handling runs before the caller is told of the failure.
        super<BlockingAction>.onFailure(manager, request, failure)
        callback(null, failure)
    }

    override fun onRequest(request: Request) {
        callback.onRequest(request)
    }

    override fun onSuccess(request: Request, result: Store) {
        // Success and failure both reach the caller through the same two-argument call, and in
        // each path exactly one argument is non-null.
        callback(result, null)
    }

    override fun toString(): String {
        // The request code may be null and is passed to callAction as is.
        return callAction("ConfigureAtRenbeza.call", requestCode)
    }

}
