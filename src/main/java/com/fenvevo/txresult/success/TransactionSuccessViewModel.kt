/*
 * Turns transaction-success screen data into UI state and runs receipt printing. updateScreenData
 * must run first, because it stores the data that the printing methods and the cash and tip
 * helpers read. Until it runs, those members throw on the uninitialized lateinit property. Setup
 * and print flows feed their emissions into _uiState through updateUiState. Printer errors go
 * through updateUiStateForPrinterError, which can also send a one-shot event on the channel. The
 * nested factory builds the view model from injected dependencies and ignores the requested class.
 */
package com.fenvevo.txresult.success

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.util.LocalMoneyFormatUtils
import com.fenvevo.print.contract.helper.FailureReasonStringMapper
import com.fenvevo.txresult.api.TxResultApi
import com.fenvevo.txresult.api.TxResultScreenEvent
import com.fenvevo.txresult.api.model.AdditionalTransactionDetails
import com.fenvevo.txresult.api.model.CashAdditionalTransactionDetails
import com.fenvevo.txresult.api.model.TipAdditionalTransactionDetails
import com.fenvevo.txresult.api.model.TransactionSuccessScreenData
import com.fenvevo.txresult.success.model.CashInfo
import com.fenvevo.txresult.success.model.TipInfo
import com.fenvevo.txresult.success.model.TransactionSuccessUiEvent
import com.fenvevo.txresult.success.model.TransactionSuccessUiState
import com.fenvevo.txresult.usecase.PrintReceiptUseCase
import com.fenvevo.txresult.usecase.PrintReceiptUseCase.PrinterError
import com.fenvevo.txresult.usecase.SetupPrintingUseCase
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TransactionSuccessViewModel(
    private val txResultApi: TxResultApi,
    private val setupPrintingUseCase: SetupPrintingUseCase,
    private val printReceiptUseCase: PrintReceiptUseCase,
    private val failureReasonStringMapper: FailureReasonStringMapper,
) : ViewModel() {

    /**
     * Assigned only by updateScreenData with a non-null value. Any earlier read throws
     * UninitializedPropertyAccessException, and a later call with null keeps the previous value.
     */
    private lateinit var transactionSuccessScreenData: TransactionSuccessScreenData

    /**
     * Mutable backing state. Callers see only the read-only StateFlow, so every change goes
     * through updateUiState.
     */
    private val _uiState = MutableStateFlow(TransactionSuccessUiState())
    internal val uiState: StateFlow<TransactionSuccessUiState> = _uiState.asStateFlow()

    /**
     * A default Channel() is a rendezvous channel, so send suspends until a collector takes the
     * event, and receiveAsFlow hands each event to only one collector.
     */
    private val _eventChannel = Channel<TransactionSuccessUiEvent>()
    internal val events: Flow<TransactionSuccessUiEvent> = _eventChannel.receiveAsFlow()

    /**
     * The returned Job lets the caller await or cancel the send, and it is cancelled with
     * viewModelScope when the view model is cleared.
     */
    fun dismiss(): Job = viewModelScope.launch {
        txResultApi.sendEvent(TxResultScreenEvent.TxSuccessScreenDismissedEvent)
    }

    /**
     * Collects for as long as the setup flow emits or until the scope is cancelled. Calling this
     * twice runs two collectors that both write the state.
     */
    fun handlePrintingSetup(): Job = viewModelScope.launch {
        setupPrintingUseCase(
            transactionSuccessScreenData.transactionMetaData,
        ).collect { setupData ->
            val printerError = setupData.printState.printerError
            // On an error, this emission's button visibility and printing flag are not applied;
            // only the error reducers change the state.
            if (printerError != null) {
                updateUiStateForPrinterError(printerError)
            } else {
                updateUiState {
                    copy(
                        showPrintButton = setupData.printButtonVisible,
                        printingInProgress = setupData.printState.currentlyPrinting,
                    )
                }
            }
        }
    }

    fun notificationDismissed() {
        // Clears only the notification; other fields set by the error reducers are left unchanged.
        updateUiState { copy(transactionSuccessNotification = null) }
    }

    /**
     * Each call starts a new print flow collection. Emissions either set the printing flag or go
     * through the shared error handling.
     */
    fun printReceipt(): Job = viewModelScope.launch {
        printReceiptUseCase(
            transactionSuccessScreenData.transactionMetaData,
        ).collect { printState ->
            val printerError = printState.printerError
            if (printerError != null) {
                updateUiStateForPrinterError(printerError)
            } else {
                updateUiState { copy(printingInProgress = printState.currentlyPrinting) }
            }
        }
    }

    /**
     * Null input is logged and ignored, so the state and the stored data stay as they were.
     */
    fun updateScreenData(transactionSuccessScreenData: TransactionSuccessScreenData?) {
        if (transactionSuccessScreenData == null) {
            Log.w("No transaction success screen data provided!")
            return
        }
        this.transactionSuccessScreenData = transactionSuccessScreenData
        val totalAmount = transactionSuccessScreenData.totalAmount
        val currencyCode = transactionSuccessScreenData.currency
        // For example, a total of 12.5 with a currency code is formatted once here and passed into
        // the reducer, rather than being formatted inside it.
        val amountText = LocalMoneyFormatUtils.formatAmount(totalAmount, currencyCode)
        // The reducer is built from the formatted amount, this view model and the new data, and it
        // is applied through the atomic update in updateUiState.
        updateUiState(
            TransactionSuccessViewModelUpdateScreenDataClosure2(
                amountText,
                this,
                transactionSuccessScreenData,
            ),
        )
    }

    /**
     * Only the cash subtype produces a result, with cash paid and cash back both formatted in the
     * stored currency. Any other subtype gives null.
     */
    internal fun asCashInfo(transactionDetails: AdditionalTransactionDetails): CashInfo? {
        return if (transactionDetails is CashAdditionalTransactionDetails) {
            CashInfo(
                cashPaid = LocalMoneyFormatUtils.formatAmount(
                    transactionDetails.cashPaid,
                    transactionSuccessScreenData.currency,
                ),
                cashBack = LocalMoneyFormatUtils.formatAmount(
                    transactionDetails.cashBack,
                    transactionSuccessScreenData.currency,
                ),
            )
        } else {
            null
        }
    }

    /**
     * Only the tip subtype produces a result. Formatting uses the stored currency, so
     * updateScreenData must have run first.
     */
    internal fun asTipInfo(transactionDetails: AdditionalTransactionDetails): TipInfo? {
        return if (transactionDetails is TipAdditionalTransactionDetails) {
            TipInfo(
                tipAmount = LocalMoneyFormatUtils.formatAmount(
                    transactionDetails.tipAmount,
                    transactionSuccessScreenData.currency,
                ),
            )
        } else {
            null
        }
    }

    /**
     * MutableStateFlow.update retries the reducer if another writer changes the state between read
     * and compare-and-set, so a reducer may run more than once and should have no side effects.
     */
    internal fun updateUiState(reducer: TransactionSuccessUiState.() -> TransactionSuccessUiState) {
        _uiState.update { it.reducer() }
    }

    internal suspend fun updateUiStateForPrinterError(printerError: PrinterError) {
        // This shared reducer runs for every error before the case-specific one, which is applied
        // on top of its result.
        updateUiState(TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure2)
        when (printerError) {
            // No extra state change is made here. Sending suspends until the event is collected,
            // which also pauses the calling flow's collect loop.
            PrinterError.RequiresPermission -> {
                _eventChannel.send(TransactionSuccessUiEvent.RequestBluetoothPermissionEvent)
            }

            PrinterError.InsufficientTransactionData -> {
                updateUiState(TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure3)
            }

            PrinterError.PrintingTimedOut -> {
                updateUiState(TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure4)
            }

            PrinterError.ReceiptDownloadFailed -> {
                updateUiState(TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure5)
            }

            is PrinterError.PrintJobFailed -> {
                // The title and message both come from the failure reason, and the reducer below
                // carries them into the state.
                val title = failureReasonStringMapper.getTitleForFailureReason(printerError.reason)
                val message =
                    failureReasonStringMapper.getMessageForFailureReason(printerError.reason)
                updateUiState(TransactionSuccessViewModelUpdateUiStateForPrinterErrorClosure6(title, message))
            }
        }
    }

    class TransactionSuccessViewModelFactory @Inject constructor(
        private val txResultApi: TxResultApi,
        private val setupPrintingUseCase: SetupPrintingUseCase,
        private val printReceiptUseCase: PrintReceiptUseCase,
        private val failureReasonStringMapper: FailureReasonStringMapper,
    ) : ViewModelProvider.Factory {

        /**
         * modelClass is never checked, so every request returns a TransactionSuccessViewModel
         * through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TransactionSuccessViewModel(
                txResultApi = txResultApi,
                setupPrintingUseCase = setupPrintingUseCase,
                printReceiptUseCase = printReceiptUseCase,
                failureReasonStringMapper = failureReasonStringMapper,
            ) as T
        }
    }

}
