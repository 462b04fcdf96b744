package io.renbeza.client.domain

/**
 * Type of a [Transaction] (purchase, refund ...).
 */
interface TransactionType {
    /**
     * [unknown] marks a type outside the set this client knows.
     */
    val name: String
    val unknown: Boolean
}
