/*
 * Adapts a key request to the caller's callback: a failure reaches it as (null, failure), a
 * success as (result, null), and the start of the request is passed on through the callback's
 * onRequest extension.
 */
package io.renbeza.client.config

import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onRequest

internal class GetRenbezaKeyCall(
    private val _type: RenbezaKeyType,
    private val callback: CallerCallback<RenbezaKey>,
    private val requestCode: Long?
) : GetRenbezaKey, RequestHandlerOnRequest {

    override val type: RenbezaKeyType get() = _type

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        callback(null, failure)
    }

    override fun onRequest(request: Request) {
        callback.onRequest(request)
    }

    override fun onSuccess(request: Request, result: RenbezaKey) {
        callback(result, null)
    }

    /**
     * The log label carries the action name, the optional request code and the requested key type.
     */
    override fun toString(): String = callAction("GetRenbezaKey.call", requestCode, "type: $type")
}
