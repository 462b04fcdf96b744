/*
 * Stateless update that puts a notification about missing transaction data for printing into the
 * UI state and changes no other field.
 */
package com.fenvevo.txresult.success

import com.fenvevo.txresult.R
import com.fenvevo.txresult.success.model.TransactionSuccessNotification
import com.fenvevo.txresult.success.model.TransactionSuccessUiState

internal object TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure3 : (TransactionSuccessUiState) -> TransactionSuccessUiState {
    override fun invoke(uiState: TransactionSuccessUiState): TransactionSuccessUiState {
        // Title and message are fixed string resources, and any notification already in the state
        // is replaced outright rather than merged.
        return uiState.copy(
                transactionSuccessNotification = TransactionSuccessNotification(
                        titleStringRes = R.string.sumup_txresult_print_missing_transaction_data_title,
                        messageStringRes = R.string.sumup_txresult_print_missing_transaction_data_message
                )
        )
    }
}
