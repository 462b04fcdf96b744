/*
 * Adapts a caller callback into a blocking release action that yields Capabilities. Request starts
 * go straight to the callback, and success is reported as callback(result, null). On failure,
 * BlockingAction's own handling runs first, and then the callback gets callback(null, failure).
 * The request code is kept only for the toString label.
 */
package io.renbeza.client.config

import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onRequest

class ReleaseRenbezaCallerCallClosure(private val callback: CallerCallback<Capabilities>, private val requestCode: Long?) : BlockingAction<Capabilities>(), ReleaseRenbeza, RequestHandlerOnRequest {

    override fun onSuccess(request: Request, result: Capabilities) {
        callback.invoke(result, null)
    }

    override fun onRequest(request: Request) = callback.onRequest(request)

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        super<BlockingAction>.onFailure(manager, request, failure)
        callback.invoke(null, failure)
    }

    override fun toString() = callAction("ReleaseRenbeza.call", requestCode)

}
