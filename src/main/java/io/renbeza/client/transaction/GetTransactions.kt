/*
 * Requests a list of transactions from a TransactionManager, optionally narrowed by batch number,
 * origin tier or entity. The static call builds an anonymous action that exposes those filters as
 * property overrides. The action hands completion to CallbackListAction together with the caller's
 * callback. It is passed to submitAction under an optional request code, and the Boolean that
 * submitAction gives back is returned unchanged.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.CallbackListAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.submitAction
import io.renbeza.client.onRequest

@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
interface GetTransactions : TransactionAction<List<Transaction>> {

    /**
     * All three filters default to null, and call overrides each one with its argument, so omitted
     * arguments stay null.
     */
    val batchNumber: String? get() = null
    val origin: Tier? get() = null
    val entity: Entity? get() = null

    companion object Caller : Action.Caller {

        /**
         * Every call passes this value to CallbackListAction as its second argument, next to the
         * callback.
         */
        const val TRANSACTION_LIMIT: Int = 1000

        @Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
        @JvmStatic @JvmOverloads fun call(manager: TransactionManager, batchNumber: String? = null, origin: Tier? = null, entity: Entity? = null, requestCode: Long? = null, callback: CallerCallback<List<Transaction>>): Boolean {
            return manager.submitAction(requestCode, object : CallbackListAction<Transaction>(callback, TRANSACTION_LIMIT), GetTransactions {
                override val batchNumber: String? get() = batchNumber
                override val origin: Tier? get() = origin
                override val entity: Entity? get() = entity

                // The inherited onRequest runs first, and only then is the caller's callback told
                // about the request.
                override fun onRequest(request: Request) {
                    super.onRequest(request)
                    callback.onRequest(request)
                }

                // Failure handling is delegated solely to CallbackListAction, which is named
                // explicitly among the supertypes.
                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    super<CallbackListAction>.onFailure(manager, request, failure)
                }

                // Entity wins over origin in the description, so origin is omitted when an entity
                // is set; with no arguments the detail reads "batch-number: none; origin: any".
                override fun toString(): String = callAction("GetTransactions.call", requestCode, "batch-number: ${batchNumber ?: "none"}; ${if (entity != null) "entity: " + entity else "origin: " + (origin ?: "any")}")
            })
        }

    }

}
