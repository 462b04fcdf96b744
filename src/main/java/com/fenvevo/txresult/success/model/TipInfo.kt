/*
 * Tip amount, held as a display string rather than a number.
 */
package com.fenvevo.txresult.success.model

internal data class TipInfo(
    val tipAmount: String
)
