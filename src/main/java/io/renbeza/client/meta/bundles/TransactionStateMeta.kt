/*
 * A TransactionState constant known only by its name, with a companion registry that maps
 * TransactionStates values by name.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionStates

/** @see TransactionState */
internal class TransactionStateMeta(name: String) : NamedConstant(name), TransactionState {

    /* static ======= */

    companion object: MetaRegistry<TransactionState> {
        @JvmField private val transactionStatesByName = TransactionStates.values().associateBy { it.name }
        override val valuesByName get() = transactionStatesByName
    }

    /**
     * Starts false with a private setter, so outside code cannot mark the state final.
     */
    override var final = false
        private set
}
