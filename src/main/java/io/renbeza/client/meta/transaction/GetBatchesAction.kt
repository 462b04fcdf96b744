/*
 * Presents an ActionDelegate as GetBatches. List results are handled by ListResultDelegate, and
 * this class adds only failure reporting, passing each failure back to the delegate unchanged.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Batch
import io.renbeza.client.meta.dispatch.ListResultDelegate
import io.renbeza.client.transaction.GetBatches

internal class GetBatchesAction(delegate: ActionDelegate) : ListResultDelegate<Batch>(delegate), GetBatches {

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure?) {
        delegate.callOnFailure(manager, request, failure)
    }

}
