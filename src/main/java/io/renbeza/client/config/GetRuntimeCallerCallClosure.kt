/*
 * Adapts a CallerCallback to the GetRuntime action, whose result is a list of strings. The request
 * is forwarded on creation. Success yields the list with a null failure, and failure yields null
 * with the Failure. No base failure handling runs first, and toString names the call with its
 * request code.
 */
package io.renbeza.client.config

import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onRequest

class GetRuntimeCallerCallClosure(
        private val callback: CallerCallback<List<String>>,
        private val requestCode: Long?
) : GetRuntime, RequestHandlerOnRequest {

    override fun onRequest(request: Request) {
        callback.onRequest(request)
    }

    override fun onSuccess(request: Request, result: List<String>) {
        callback(result, null)
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        callback(null, failure)
    }

    override fun toString() = callAction(
            "GetRuntime.call", requestCode
    )
}
