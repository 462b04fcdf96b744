package io.renbeza.client.domain

/**
 * State of a [Transaction].
 */
interface TransactionState {
    val name: String
    val unknown: Boolean
    /**
     * `true` for a state in which the transaction ends.
     */
    val final: Boolean
}
