/*
 * Lists the known transaction types, purchase and refund; neither is flagged unknown.
 */
package io.renbeza.client.domain

enum class TransactionTypes : TransactionType {

    PURCHASE,
    REFUND,
    ;

    override val unknown: Boolean = false

}
