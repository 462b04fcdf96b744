/*
 * Presents an ActionDelegate as GetTransactions, taking three optional filters from the delegate's
 * first three positional arguments at construction. List handling comes from ListResultDelegate,
 * and failures return to the delegate.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.dispatch.ListResultDelegate
import io.renbeza.client.transaction.GetTransactions

internal class GetTransactionsAction(delegate: ActionDelegate) : ListResultDelegate<Transaction>(delegate), GetTransactions {

    /**
     * Positions are fixed: argument 1 is the batch number, 2 the origin tier and 3 the entity, and
     * a null leaves that property null.
     */
    override val batchNumber: String? = delegate.arg1(String::class.java)
    override val origin: Tier? = delegate.arg2(Tier::class.java)
    override val entity: Entity? = delegate.arg3(Entity::class.java)

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure?) {
        return delegate.callOnFailure(manager, request, failure)
    }

}
