package io.renbeza.client.domain

/**
 * Token under which the remote receipt of a transaction is kept.
 */
interface ReceiptToken {
    /**
     * [scheme] may be `null`; [ReceiptId] is this same type under its former name.
     */
    val token: String
    val scheme: Scheme?
}
