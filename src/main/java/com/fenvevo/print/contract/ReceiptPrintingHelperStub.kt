/*
 * Implements the receipt-printing contract as a no-op: every call writes one debug log line
 * through stub and then returns false or Unit. PDF downloads instead report an error to the
 * listener. Its @Inject constructor takes no arguments, so Dagger can create it with no
 * dependencies.
 */
package com.fenvevo.print.contract

import android.content.Context
import com.fenvevo.android.logging.Log
import com.fenvevo.print.contract.model.FiscalPrinterReceiptType
import com.fenvevo.print.contract.model.ReceiptDownloaderListener
import javax.inject.Inject

@Suppress("LongParameterList", "TooManyFunctions")
public class ReceiptPrintingHelperStub @Inject constructor() : ReceiptPrintingHelperApi {
    override fun printReceiptForTxHistory(
        context: Context,
        transactionCode: String,
        saleId: String?,
    ): Unit = stubWithoutReturn()

    override fun printReceiptForTxSuccess(
        context: Context,
        receiptUrls: Map<String, String>,
    ): Unit = stubWithoutReturn()

    override fun cacheReceiptImageForTxHistory(
        context: Context,
        transactionCode: String,
        saleId: String?,
    ): Unit = stubWithoutReturn()

    override fun cacheReceiptImageForTxSuccess(
        context: Context,
        receiptUrls: Map<String, String>,
    ): Unit = stubWithoutReturn()

    /**
     * The listener's onError runs on the calling thread before this returns, so callers must
     * tolerate a callback during the call itself.
     */
    override fun downloadReceiptAsPdfForTxHistory(
        transactionCode: String,
        saleId: String?,
        listener: ReceiptDownloaderListener,
    ): Unit = stubAndCallListener(listener)

    override fun downloadReceiptAsPdfForTxSuccess(
        transactionCode: String,
        receiptUrls: Map<String, String>,
        listener: ReceiptDownloaderListener,
    ): Unit = stubAndCallListener(listener)

    override fun clearCache(context: Context): Unit = stubWithoutReturn()

    override fun cacheReceiptImageForTxFailed(context: Context, transactionCode: String): Unit =
        stubWithoutReturn()

    override fun isAutoPrintingEnabled(): Boolean = stubFalse()

    override fun isPrinterSelected(): Boolean = stubFalse()

    override fun isPrintingFeatureEnabled(): Boolean = stubFalse()

    override fun isSoloPrinterConfiguredPrinter(): Boolean = stubFalse()

    override fun isReceiptPrintingConfigured(): Boolean = stubFalse()

    override fun isPrintingEnabled(): Boolean = stubFalse()

    override fun isCashDrawerEnabled(): Boolean = stubFalse()

    override fun openCashDrawer(context: Context): Unit = stubWithoutReturn()

    /**
     * Declared suspend to match the interface but never suspends; it returns false at once.
     */
    override suspend fun isSoloPrinterConnected(): Boolean = stubFalse()

    override fun isFiscalPrinterInstalled(): Boolean = stubFalse()

    override fun printWithFiscalPrinter(
        context: Context?,
        transactionCode: String?,
        saleIdentifier: String?,
        receiptType: FiscalPrinterReceiptType,
    ): Unit = stubWithoutReturn()

    /**
     * The return type is inferred as Unit from stubWithoutReturn.
     */
    override fun printWithSoloPrinter(transactionId: String) = stubWithoutReturn()

    override fun shouldShowFiscalPrinterNotConnectedDialog(): Boolean = stubFalse()

    private fun stubFalse() = stub(false)

    /**
     * Block body discards stub's Unit result, so this function's type is Unit and it can back
     * every Unit-returning override.
     */
    private fun stubWithoutReturn() {
        stub(Unit)
    }

    /**
     * Logs first, then fails the download with IllegalStateException("Printing not supported!");
     * the listener is never given a success.
     */
    private fun stubAndCallListener(listener: ReceiptDownloaderListener) {
        stubWithoutReturn()
        listener.onError(IllegalStateException("Printing not supported!"))
    }

    /**
     * One generic pass-through lets Boolean and Unit results share a single log point; the message
     * is the same for every method, so the log shows that the stub was hit, not which method.
     */
    private fun <T> stub(returnedValue: T): T {
        Log.d("Called ReceiptPrintingHelperStub")
        return returnedValue
    }
}
