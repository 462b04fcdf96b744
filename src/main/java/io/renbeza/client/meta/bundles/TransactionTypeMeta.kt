/*
 * A TransactionType constant known only by name, plus a companion registry that looks up
 * TransactionTypes values by name, built once when the companion initializes.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.domain.TransactionType
import io.renbeza.client.domain.TransactionTypes

/** @see TransactionType */
internal class TransactionTypeMeta(name: String) : NamedConstant(name), TransactionType {

    /* static ======= */

    companion object: MetaRegistry<TransactionType> {
        @JvmField private val transactionTypesByName = TransactionTypes.values().associateBy { it.name }
        override val valuesByName get() = transactionTypesByName
    }
}
