/*
 * Update function that copies the formatted amount and optional cash and tip details of a
 * transaction into the success screen state, keeping the print flags and notification.
 */
package com.fenvevo.txresult.success

import com.fenvevo.txresult.api.model.TransactionSuccessScreenData
import com.fenvevo.txresult.success.model.TransactionSuccessUiState

internal class TransactionSuccessViewModelUpdateScreenDataClosure2(
    private val amountString: String,
    private val viewModel: TransactionSuccessViewModel,
    private val transactionSuccessScreenData: TransactionSuccessScreenData
) : (TransactionSuccessUiState) -> TransactionSuccessUiState {
    override fun invoke(uiState: TransactionSuccessUiState): TransactionSuccessUiState {
        // If additionalTransactionDetails is null, cashInfo and tipInfo become null, so values
        // from an earlier state are cleared instead of kept.
        return uiState.copy(
            totalAmount = amountString,
            cashInfo = transactionSuccessScreenData.additionalTransactionDetails?.let { viewModel.asCashInfo(it) },
            tipInfo = transactionSuccessScreenData.additionalTransactionDetails?.let { viewModel.asTipInfo(it) }
        )
    }
}
