/*
 * Relays the outcome of a single-store lookup to the caller's callback as a (result, failure)
 * pair, and forwards the start of the request to it. The store reference may be null, and the
 * label then shows no detail.
 */
package io.renbeza.client.config

import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Store
import io.renbeza.client.onRequest
import io.renbeza.client.meta.dispatch.callAction

internal class GetStoreCall(
    private val _storeReference: StoreReference<*>?,
    private val callback: CallerCallback<Store>,
    private val requestCode: Long?
) : GetStore, RequestHandlerOnRequest {

    override val storeReference: StoreReference<*>? get() = _storeReference

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        callback(null, failure)
    }

    override fun onRequest(request: Request) {
        callback.onRequest(request)
    }

    /**
     * The result is nullable here, so a success without a store arrives as (null, null); the
     * caller can only tell this from a failure by the null failure.
     */
    override fun onSuccess(request: Request, result: Store?) {
        callback(result, null)
    }

    override fun toString(): String {
        // With no store reference the detail is null, so the label holds only the name and request
        // code.
        return callAction("GetStore.call", requestCode, _storeReference?.let { "store-reference: '${_storeReference.toString(true)}'" })
    }
}
