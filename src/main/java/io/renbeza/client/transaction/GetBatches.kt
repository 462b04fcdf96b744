/*
 * Offers a static caller that fetches the list of batches by submitting a CallbackListAction built
 * around the caller's callback. That base class receives the callback at construction, and this
 * caller forwards the request object to it through onRequest. The Boolean returned is whatever
 * submitAction reports.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.domain.Batch
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.CallbackListAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.submitAction
import io.renbeza.client.onRequest

/**
 * Gets the batches.
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
interface GetBatches : TransactionAction<List<Batch>> {

    companion object Caller : Action.Caller {

        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
        fun call(manager: TransactionManager, requestCode: Long? = null, callback: CallerCallback<List<Batch>>): Boolean {
            return manager.submitAction(requestCode, object : CallbackListAction<Batch>(callback), GetBatches {

                override fun onRequest(request: Request) {
                    // Base handling runs first, then the callback's onRequest extension sees the
                    // same request.
                    super.onRequest(request)
                    callback.onRequest(request)
                }

                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    // Adds nothing to the CallbackListAction failure handling, which already holds
                    // the callback.
                    super<CallbackListAction>.onFailure(manager, request, failure)
                }

                override fun toString(): String {
                    // Only the request code is described, as the call takes no other arguments.
                    return callAction("GetBatches.call", requestCode)
                }
            }
            )
        }

    }

}
