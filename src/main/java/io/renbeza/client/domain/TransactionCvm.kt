package io.renbeza.client.domain

/**
 * Cardholder verification method of a [Transaction].
 */
interface TransactionCvm {
    /**
     * [unknown] marks a method outside the set this client knows.
     */
    val name: String
    val unknown: Boolean
}
