/*
 * Carries the query and linked filters of a store-list request and relays its outcome through
 * CallbackListAction, which holds the list callback. This class adds only the request-start
 * forwarding and a label.
 */
package io.renbeza.client.config

import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.CallbackListAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onRequest

internal class GetStoresCall(
    private val _query: String?,
    private val _linked: Boolean?,
    private val resultCallback: CallerCallback<List<Store>>,
    private val requestCode: Long?
) : CallbackListAction<Store>(resultCallback), GetStores {

    override val query: String? get() = _query

    override val linked: Boolean? get() = _linked

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        // The explicit super qualifier names CallbackListAction's onFailure, so failure delivery
        // is left entirely to that base class.
        super<CallbackListAction>.onFailure(manager, request, failure)
    }

    override fun onRequest(request: Request) {
        // The base class is notified before the caller's callback, so any bookkeeping it does on
        // request start comes first.
        super.onRequest(request)
        resultCallback.onRequest(request)
    }

    override fun toString(): String {
        // Query wins over linked: with query "abc" and linked true the label shows only "query:
        // 'abc'", and with both null the detail is null.
        val params = _query?.let { "query: '${it}'" }
            ?: _linked?.let { "linked: $it" }
        return callAction("GetStores.call", requestCode, params)
    }

}
