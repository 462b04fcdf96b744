/*
 * A TransactionCvm constant identified only by name; its companion registry serves TransactionCvms
 * values keyed by name, built once when the companion initializes.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionCvms

/** @see TransactionCvm */
internal class TransactionCvmMeta(name: String) : NamedConstant(name), TransactionCvm {

    /* static ======= */

    companion object: MetaRegistry<TransactionCvm> {
        @JvmField private val transactionCvmsByName = TransactionCvms.values().associateBy { it.name }
        override val valuesByName get() = transactionCvmsByName
    }
}
