/*
 * Lists the known transaction states. Every state except PROCESSING is final, and none is flagged
 * unknown.
 */
package io.renbeza.client.domain

enum class TransactionStates : TransactionState {

    PROCESSING,
    COMPLETED,
    DECLINED,
    CANCELLED,
    FAILED,
    ;

    override val unknown: Boolean = false

    override val final: Boolean
        get() = this != PROCESSING

}
