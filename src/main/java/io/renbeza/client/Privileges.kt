/*
 * Lists the operations a client may hold. No constant sets unknown, and late is true only for
 * PURCHASE_LATE_AMOUNT and REFUND_LATE_AMOUNT.
 */
package io.renbeza.client

enum class Privileges(
    override val unknown: Boolean = false
) : Privilege {
    PURCHASE,
    PURCHASE_LATE_AMOUNT,
    PURCHASE_POS_LINK,
    REFUND,
    REFUND_LATE_AMOUNT,
    CANCELLATION,
    STORE_CARD,
    GET_TRANSACTIONS,
    GET_TRANSACTIONS_REMOTE,
    LOGIN,
    CONFIG,
    CONFIG_ADMIN,
    CONFIG_ADMIN_REMOTE,
    ;

    val late: Boolean
        get() = this == PURCHASE_LATE_AMOUNT || this == REFUND_LATE_AMOUNT
}
