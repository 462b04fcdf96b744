/*
 * Adapts a CallerCallback to the GetCapabilities action so the caller learns the outcome through
 * one callback. onRequest forwards the created request. onSuccess reports the Capabilities with a
 * null failure, and onFailure reports a null result with the failure. toString describes the call
 * using the optional request code.
 */
package io.renbeza.client.config

import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onRequest

class GetCapabilitiesCallerCallClosure(
        private val callback: CallerCallback<Capabilities>,
        private val requestCode: Long?
) : GetCapabilities, RequestHandlerOnRequest {

    override fun onRequest(request: Request) {
        callback.onRequest(request)
    }

    override fun onSuccess(request: Request, result: Capabilities) {
        callback(result, null)
    }

    /**
     * Unlike the ConfigureRenbeza actions, no super.onFailure is called here; the failure goes
     * straight to the callback.
     */
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        callback(null, failure)
    }

    override fun toString() = callAction("GetCapabilities.call", requestCode)
}
