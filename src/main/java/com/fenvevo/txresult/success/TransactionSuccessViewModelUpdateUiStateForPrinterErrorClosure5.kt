/*
 * Stateless update that puts a receipt-download-failed notification into the UI state and changes
 * no other field, so printingInProgress is left untouched here.
 */
package com.fenvevo.txresult.success

import com.fenvevo.txresult.R
import com.fenvevo.txresult.success.model.TransactionSuccessNotification
import com.fenvevo.txresult.success.model.TransactionSuccessUiState

internal object TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure5 : (TransactionSuccessUiState) -> TransactionSuccessUiState {
    override fun invoke(uiState: TransactionSuccessUiState): TransactionSuccessUiState {
        // Title and message come from fixed string resources, and any notification already present
        // is replaced rather than combined.
        return uiState.copy(
                transactionSuccessNotification = TransactionSuccessNotification(
                        titleStringRes = R.string.sumup_txresult_print_receipt_download_failed_title,
                        messageStringRes = R.string.sumup_txresult_print_receipt_download_failed_message
                )
        )
    }
}
