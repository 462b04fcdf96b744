/*
 * Adapts a list action to a delegate, passing failures through unchanged and handing successes on
 * as an items-and-chunk pair.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.ListActionDelegate
import io.renbeza.client.Manager
import io.renbeza.client.Request

open class ListResultDelegate<R: Any?>(delegate: ActionDelegate):
        ActionForwarder<List<R>>(delegate as ListActionDelegate) {

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        delegate.callOnFailure(manager, request, failure)
    }

    final override fun onSuccess(request: Request, result: List<R>) {
        // A plain list has no chunk, so the delegate receives the list itself paired with null.
        val chunked = result as? ReadOnlyChunkedList<R>
        delegate.callOnSuccess(request, (chunked?.items ?: result) to chunked?.chunk)
    }
}
