/*
 * Stateless update that puts a print-timed-out notification into the UI state and leaves every
 * other field, including printingInProgress, as it was.
 */
package com.fenvevo.txresult.success

import com.fenvevo.txresult.R
import com.fenvevo.txresult.success.model.TransactionSuccessNotification
import com.fenvevo.txresult.success.model.TransactionSuccessUiState

internal object TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure4 : (TransactionSuccessUiState) -> TransactionSuccessUiState {
    override fun invoke(uiState: TransactionSuccessUiState): TransactionSuccessUiState {
        // Both texts are fixed string resources, and any earlier notification is overwritten.
        return uiState.copy(
                transactionSuccessNotification = TransactionSuccessNotification(
                        titleStringRes = R.string.sumup_txresult_print_timed_out_title,
                        messageStringRes = R.string.sumup_txresult_print_timed_out_message
                )
        )
    }
}
