/*
 * Immutable success screen state that defaults to an empty amount, no printing and no cash, tip or
 * notification.
 */
package com.fenvevo.txresult.success.model

internal data class TransactionSuccessUiState(
    val totalAmount: String = "",
    val showPrintButton: Boolean = false,
    val printingInProgress: Boolean = false,
    val cashInfo: CashInfo? = null,
    val tipInfo: TipInfo? = null,
    val transactionSuccessNotification: TransactionSuccessNotification? = null,
)
