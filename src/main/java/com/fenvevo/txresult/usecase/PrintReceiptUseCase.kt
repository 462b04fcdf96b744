package com.fenvevo.txresult.usecase

import android.content.Context
import com.fenvevo.android.logging.Log
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.base.common.permission.PermissionUtils
import com.fenvevo.print.contract.ReceiptPrintingHelperApi
import com.fenvevo.print.contract.event.ReceiptImageDownloadFailedEvent
import com.fenvevo.print.contract.event.ReceiptPrintingFailedEvent
import com.fenvevo.print.contract.event.ReceiptPrintingSucceededEvent
import com.fenvevo.print.contract.model.FailureReason
import com.fenvevo.print.contract.model.FiscalPrinterReceiptType
import com.fenvevo.txresult.api.model.TransactionMetaData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Use case which invokes the proper printer depending on the available printers.
 */
class PrintReceiptUseCase @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    private val printerApi: ReceiptPrintingHelperApi,
    private val permissionUtils: PermissionUtils,
    private val eventBusWrapper: EventBusWrapper,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
) {

    operator fun invoke(transactionMetaData: TransactionMetaData): Flow<PrintState> = flow {
        Log.v("PrintReceiptUseCase invoked")
        // Collectors see this busy state first; every path below then emits exactly one final
        // state, with or without an error.
        emit(PrintState(currentlyPrinting = true))

        // print with fiscal printer. ends if the printer is installed and printing was started.
        if (printingWithFiscalPrinter(transactionMetaData)) return@flow

        // no fiscal printer detected, check for bluetooth permissions
        if (shouldRequestBluetoothPermission()) return@flow

        // print with solo printer (if detected). Needs bluetooth access for connection. starts print job if the printer is found.
        if (printingWithSoloPrinter(transactionMetaData)) return@flow

        // fallback - no fiscal / solo printer found, print on regular POS printer.
        printingWithRegularPrinter(transactionMetaData)
    }.flowOn(coroutinesDispatcherProvider.default)

    /**
     * Forwards the print request to the fiscal printer.
     */
    private suspend fun FlowCollector<PrintState>.printingWithFiscalPrinter(
        transactionMetaData: TransactionMetaData
    ): Boolean {
        if (printerApi.isFiscalPrinterInstalled()) {
            Log.v("Printing with fiscal printer")

            printerApi.printWithFiscalPrinter(
                context = applicationContext,
                transactionCode = transactionMetaData.transactionCode ?: transactionMetaData.transactionId,
                receiptType = FiscalPrinterReceiptType.SALE
            )

            // Suspends the flow for up to 10 seconds (10_000 ms) until a success, failure or
            // download-failure event arrives; the emitted state always has currentlyPrinting
            // false.
            emit(awaitPrintingResult())

            // A fiscal printer takes over completely, so the Bluetooth check and the other
            // printers are skipped even on failure or timeout.
            return true // we won't print anywhere anymore, regardless of the result
        }
        return false
    }

    /**
     * Forwards the print request to the regular POS printer and waits for the printing result event.
     * @see com.fenvevo.print.contract.event.ReceiptPrintingSucceededEvent
     * @see com.fenvevo.print.contract.event.ReceiptPrintingFailedEvent
     */
    private suspend fun FlowCollector<PrintState>.printingWithRegularPrinter(
        transactionMetaData: TransactionMetaData,
    ) {
        Log.v("Printing with regular printer")

        printerApi.printReceiptForTxSuccess(
            applicationContext,
            transactionMetaData.transactionReceiptUrls,
        )

        emit(awaitPrintingResult())
    }

    /**
     * Prepares and starts the SoloPrinter printing.
     *
     * Returns true when the printer is found, false otherwise. It is assumed that, when true is returned, print result is awaited.
     */
    private suspend fun FlowCollector<PrintState>.printingWithSoloPrinter(
        transactionMetaData: TransactionMetaData
    ): Boolean {
        if (printerApi.isSoloPrinterConfiguredPrinter()) {
            Log.v("Printing with Solo printer")

            // Solo printing needs a non-null identifier; with neither a code nor an id, the print
            // cannot start.
            val transactionIdentifier = transactionMetaData.determineUsableTransactionIdentifier()
            if (transactionIdentifier == null) {
                // Ends the flow with an error instead of falling back to the regular printer,
                // because the Solo printer is configured.
                emit(PrintState(printerError = PrinterError.InsufficientTransactionData))

                return true // we won't print anywhere anymore, regardless of the result
            }

            printerApi.printWithSoloPrinter(transactionIdentifier)

            emit(awaitPrintingResult())

            return true // we won't print anywhere anymore, regardless of the result
        }
        return false
    }

    /**
     * Checks if needed bluetooth permission for the Solo were granted. Emits [PrintState] with [PrinterError.RequiresPermission].
     *
     * it is assumed that, when true is returned, nothing else will follow and we break out of [invoke]
     * @return true if the permission is needed and the controller should **return/break** printing, false if there is no reason to stop printing.
     */
    private suspend fun FlowCollector<PrintState>.shouldRequestBluetoothPermission(): Boolean {
        // This runs only when no fiscal printer is installed, and it runs before the Solo check,
        // so missing Bluetooth permission also stops the regular printer fallback.
        val permissionsGranted = permissionUtils.hasBluetoothPermissions(applicationContext)
        if (permissionsGranted) return false

        Log.v("Bluetooth permission not granted for printing!")
        // This is the last state emitted; the flow ends here and waits for the permission to be
        // granted before a new invocation.
        emit(PrintState(printerError = PrinterError.RequiresPermission))

        return true
    }

    /**
     * Waits for the printing result from the event bus.
     */
    private suspend fun awaitPrintingResult(): PrintState {
        // awaiting only the first event which is triggered by below listed classes.
        val result = eventBusWrapper.waitForOneOffEventsWithTimeout(
            RESULT_TIMEOUT_MILLIS,
            ReceiptPrintingSucceededEvent::class.java,
            ReceiptPrintingFailedEvent::class.java,
            ReceiptImageDownloadFailedEvent::class.java
        )
        Log.v("Printing result received: $result")
        // Only the first matching event is taken; any other event type that comes back is reported
        // as a failed job with an unknown reason.
        return when (result) {
            is ReceiptPrintingSucceededEvent -> PrintState()
            is ReceiptPrintingFailedEvent -> PrintState(
                printerError = PrinterError.PrintJobFailed(result.reason)
            )

            is ReceiptImageDownloadFailedEvent -> PrintState(
                printerError = PrinterError.ReceiptDownloadFailed
            )

            // A null result means no listed event arrived within RESULT_TIMEOUT_MILLIS, so it maps
            // to a timeout rather than a job failure.
            null -> PrintState(
                printerError = PrinterError.PrintingTimedOut
            )

            else -> PrintState(
                printerError = PrinterError.PrintJobFailed(FailureReason.Unknown)
            )
        }
    }

    /**
     * Determines what transaction identifier should be used for the operation based on the available values.
     *
     * Prefers transaction code if available, otherwise defaults to transaction id.
     *
     * If both are null, logs error and returns null.
     */
    private fun TransactionMetaData.determineUsableTransactionIdentifier(): String? {
        if (transactionCode != null) {
            return transactionCode
        }

        // The transaction id is used only when the code is null; an empty code is still returned
        // as the code.
        Log.w("Transaction code is null, attempting to use transaction id instead")

        return if (transactionId != null) {
            transactionId
        } else {
            Log.e("Transaction id is null, unable to print receipt!")
            null
        }
    }

    data class PrintState(
        val currentlyPrinting: Boolean = false,
        val printerError: PrinterError? = null,
    )

    sealed class PrinterError {
        object RequiresPermission : PrinterError()
        object ReceiptDownloadFailed : PrinterError()
        object PrintingTimedOut : PrinterError()
        object InsufficientTransactionData : PrinterError()
        /**
         * Kept as a plain class with its own equals and hashCode so that reason takes part in
         * equality, unlike the singleton objects above.
         */
        class PrintJobFailed(val reason: FailureReason) : PrinterError() {
            /**
             * Equality compares only the reason, so two failures with the same reason count as the
             * same error when PrintState instances are compared.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as PrintJobFailed
                return reason == other.reason
            }

            override fun hashCode(): Int = reason.hashCode()
        }
    }

    companion object {
        /**
         * Gives the upper bound for each wait on a print result; for example, a printer that never
         * replies yields PrintingTimedOut after 10 seconds.
         */
        private const val RESULT_TIMEOUT_MILLIS = 10_000L
    }
}
