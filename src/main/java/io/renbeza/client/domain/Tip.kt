package io.renbeza.client.domain

/**
 * The tip of a [Transaction].
 */
interface Tip {
    /**
     * The amount is always set; [employeeReference] may be `null`.
     */
    val amount: Amount
    val employeeReference: String?
}
