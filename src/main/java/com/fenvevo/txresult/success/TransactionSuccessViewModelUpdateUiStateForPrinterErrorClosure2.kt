/*
 * Returns a copy of the UI state with printingInProgress set to false, leaving all other fields
 * unchanged.
 */
package com.fenvevo.txresult.success

import com.fenvevo.txresult.success.model.TransactionSuccessUiState

internal object TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure2 : (TransactionSuccessUiState) -> TransactionSuccessUiState {
    override fun invoke(uiState: TransactionSuccessUiState): TransactionSuccessUiState {
        return uiState.copy(printingInProgress = false)
    }
}
