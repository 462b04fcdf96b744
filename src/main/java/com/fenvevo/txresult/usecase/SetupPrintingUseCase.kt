/*
 * Builds a flow of print UI states for a transaction result screen. It first emits a state with
 * the button hidden, then shows the print button if printing is enabled and configured or a fiscal
 * printer is installed. When auto-printing is also enabled, it relays each state from
 * PrintReceiptUseCase with the button visible. Afterwards, a connected solo printer causes one
 * more visible-button emission. All of this work runs on the default dispatcher through flowOn.
 */
package com.fenvevo.txresult.usecase

import com.fenvevo.android.logging.Log
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.print.contract.ReceiptPrintingHelperApi
import com.fenvevo.txresult.api.model.TransactionMetaData
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class SetupPrintingUseCase @Inject constructor(
    private val printerApi: ReceiptPrintingHelperApi,
    private val printReceiptUseCase: PrintReceiptUseCase,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
) {

    data class SetupPrintState(
        val printButtonVisible: Boolean = false,
        val printState: PrintReceiptUseCase.PrintState = PrintReceiptUseCase.PrintState(),
    )

    operator fun invoke(transactionMetaData: TransactionMetaData): Flow<SetupPrintState> {
        return flow {
            Log.v("SetupPrintingUseCase invoked")
            // Show default SetupPrintState with hidden button
            emit(SetupPrintState())
            checkPrintingStateAndAutoPrintIfAvailable(transactionMetaData)
            // This runs only after the auto-print flow has finished collecting, so its state can
            // arrive last, and it replaces the last print state with the default PrintState.
            checkForNewSoloPrinter()
        }.flowOn(coroutinesDispatcherProvider.default)
    }

    private suspend fun FlowCollector<SetupPrintState>.checkForNewSoloPrinter() {
        val shouldShowPrintingDialog = printerApi.isSoloPrinterConnected()
        // Returning without emitting leaves collectors on whatever state was emitted last.
        if (!shouldShowPrintingDialog) return
        emit(SetupPrintState(printButtonVisible = true))
    }

    private suspend fun FlowCollector<SetupPrintState>.checkPrintingStateAndAutoPrintIfAvailable(
        transactionMetaData: TransactionMetaData
    ) {
        // A fiscal printer on its own makes printing available, even when the feature flag or
        // receipt configuration is off.
        val printingEnabled = isPrintingEnabledAndConfigured() || isFiscalPrinterAvailable()
        emit(SetupPrintState(printButtonVisible = printingEnabled))
        // Because of the short-circuit, isAutoPrintingEnabled is queried only when printing is
        // enabled.
        val autoPrinting = printingEnabled && printerApi.isAutoPrintingEnabled()
        Log.v("Printing enabled: $printingEnabled, automatic printing enabled: $autoPrinting")
        if (!autoPrinting) {
            return
        }

        println("Printing receipt automatically")
        printReceiptUseCase(transactionMetaData = transactionMetaData).collect { printState ->
            println("Transforming print state $printState")
            emit(
                SetupPrintState(printButtonVisible = true, printState = printState)
            )
        }
    }

    private fun isPrintingEnabledAndConfigured(): Boolean {
        return printerApi.isPrintingFeatureEnabled() &&
            printerApi.isReceiptPrintingConfigured()
    }

    private fun isFiscalPrinterAvailable(): Boolean {
        return printerApi.isFiscalPrinterInstalled()
    }
}
