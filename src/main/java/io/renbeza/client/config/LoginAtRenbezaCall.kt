/*
 * Relays the outcome of a login request to the caller's callback while keeping BlockingAction's
 * own failure handling. Start and abort events are forwarded to the callback through its onRequest
 * and onAbort extensions.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onAbort
import io.renbeza.client.onRequest

internal class LoginAtRenbezaCall(
    private val _force: Boolean,
    private val callback: CallerCallback<Boolean>,
    private val requestCode: Long?
) : BlockingAction<Boolean>(), LoginAtRenbeza, RequestHandlerOnRequest, RequestHandlerOnAbort {

    override val force: Boolean get() = _force

    override fun onAbort(
        request: Request,
        aborted: RequestHandlerOnAbort.Aborted,
        failure: Failure,
        awaitedResponse: Action.Callback<*>
    ) {
        // The abort details, failure and awaited response are handed on to the callback unchanged.
        callback.onAbort(request, aborted, failure, awaitedResponse)
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        // BlockingAction's failure handling runs before the caller is told, so the caller's
        // callback sees the failure only after the base class has handled it.
        super<BlockingAction>.onFailure(manager, request, failure)
        callback(null, failure)
    }

    override fun onRequest(request: Request) {
        callback.onRequest(request)
    }

    override fun onSuccess(request: Request, result: Boolean) {
        callback(result, null)
    }

    override fun toString(): String {
        // The force flag is not part of the label; only the name and the optional request code
        // appear.
        return callAction("LoginAtRenbeza.call", requestCode)
    }
}
