/*
 * Status values usable as StyleSpec.StyleState, each with a mutable isNegated flag that starts
 * false.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.StyleSpec

enum class TransactionStatus : StyleSpec.StyleState {

    PROCESSING,
    COMPLETED,
    DECLINED,
    REJECTED,
    CANCELLED,
    FAILED,
    UNKNOWN;

    /**
     * Enum constants are single shared instances, so setting this flag affects every user of that
     * constant.
     */
    override var isNegated: Boolean = false

}
