/*
 * Cash paid and cash back, held as display strings rather than numbers.
 */
package com.fenvevo.txresult.success.model

internal data class CashInfo(
    val cashPaid: String,
    val cashBack: String
)
