/*
 * Builds a notification from caller-supplied string resource IDs and puts it into a copy of the UI
 * state.
 */
package com.fenvevo.txresult.success

import com.fenvevo.txresult.success.model.TransactionSuccessNotification
import com.fenvevo.txresult.success.model.TransactionSuccessUiState

/**
 * errorTitle may be null, which gives a notification that has only a message; errorMessage is
 * always required.
 */
internal class TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure6(
    private val errorTitle: Int?,
    private val errorMessage: Int
) : (TransactionSuccessUiState) -> TransactionSuccessUiState {
    override fun invoke(uiState: TransactionSuccessUiState): TransactionSuccessUiState {
        return uiState.copy(
                transactionSuccessNotification = TransactionSuccessNotification(
                        titleStringRes = errorTitle,
                        messageStringRes = errorMessage
                )
        )
    }
}
