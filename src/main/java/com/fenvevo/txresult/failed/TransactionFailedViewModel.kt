/*
 * View model for the failed screen that reports dismissal by sending TxFailedScreenDismissedEvent
 * through TxResultApi. The send runs inside viewModelScope.
 */
package com.fenvevo.txresult.failed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenvevo.txresult.api.TxResultApi
import com.fenvevo.txresult.api.TxResultScreenEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TransactionFailedViewModel(
    private val txResultApi: TxResultApi
) : ViewModel() {

    /**
     * Each call starts a new coroutine and returns its Job, so repeated taps send repeated events.
     */
    fun dismiss(): Job =
        viewModelScope.launch {
            txResultApi.sendEvent(TxResultScreenEvent.TxFailedScreenDismissedEvent)
        }

    class TransactionFailedViewModelFactory @Inject constructor(
        private val txResultApi: TxResultApi
    ) : ViewModelProvider.Factory {
        /**
         * The factory builds a TransactionFailedViewModel whatever class is asked for, hence the
         * unchecked cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TransactionFailedViewModel(
                txResultApi
            ) as T
        }
    }
}
