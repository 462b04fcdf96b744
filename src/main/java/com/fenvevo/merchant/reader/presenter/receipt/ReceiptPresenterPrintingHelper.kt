/*
 * Drives receipt printing, caching and sharing for a receipt screen, handing the actual work to
 * ReceiptPrintingHelperApi and reporting progress to an optional ReceiptUI. Most actions choose
 * between two paths: history mode, keyed by transaction code and sale id, or the success screen,
 * keyed by the receipt URL map. isPrintingInProgress is set when a print starts and is checked by
 * abortPrinting before it clears the cache. receiptFile keeps the downloaded PDF so later shares
 * skip the download. After detachUI, every UI call becomes a no-op while the API calls still run.
 */
package com.fenvevo.merchant.reader.presenter.receipt

import android.app.Activity
import android.content.Context
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.android.logging.Log
import com.fenvevo.base.analytics.util.trackEvent
import com.fenvevo.merchant.reader.print.analytics.ManualPrintAnalyticsEvent
import com.fenvevo.print.contract.ReceiptPrintingHelperApi
import com.fenvevo.print.contract.model.FiscalPrinterReceiptType
import com.fenvevo.print.contract.model.ReceiptDownloaderListener
import java.io.File
import kotlinx.coroutines.runBlocking

class ReceiptPresenterPrintingHelper(
    private var receiptUI: ReceiptUI?,
    private val analytics: Analytics,
    private val receiptPrintingHelperApi: ReceiptPrintingHelperApi,
    private val isHistoryReceiptMode: Boolean,
    private val transactionReceiptUrls: Map<String, String>?,
    private val transactionCode: String?,
    private val saleId: String?,
) : ReceiptPresenterPrintingHelperAPI {

    /**
     * Every print entry point here sets this to true; it goes back to false only through
     * setPrintingInProgress.
     */
    private var isPrintingInProgress: Boolean = false

    /**
     * Holds the first successfully downloaded PDF for the life of this helper and is never
     * cleared, so every later share reuses it.
     */
    private var receiptFile: File? = null

    /**
     * Stores the flag and passes it, together with the success flag, to the UI when one is
     * attached.
     */
    override fun setPrintingInProgress(
        isPrintingInProgress: Boolean,
        isPrintingSuccessful: Boolean
    ) {
        Log.i("setPrintingInProgress() called with: isPrintingInProgress = [ $isPrintingInProgress ]")

        this.isPrintingInProgress = isPrintingInProgress
        receiptUI?.setPrintingInProgress(isPrintingInProgress, isPrintingSuccessful)
    }

    override fun detachUI() {
        receiptUI = null
    }

    /**
     * Clears the receipt cache only when no print is running, so a running print keeps its cached
     * data.
     */
    override fun abortPrinting(context: Context) {
        if (!isPrintingInProgress) {
            receiptPrintingHelperApi.clearCache(context = context)
        }
    }

    /**
     * With auto printing on, it prints at once through the success-screen path with the URL map,
     * even in history mode; otherwise it only caches the receipt image.
     */
    override fun autoPrintReceipt(activity: Activity) {
        Log.i("autoPrintReceipt() called with: activity = [$activity]")

        if (isAutoPrintingEnabled()) {
            setPrintingInProgress(isPrintingInProgress = true)
            receiptPrintingHelperApi.printReceiptForTxSuccess(
                activity = activity,
                transactionReceiptUrls = transactionReceiptUrls.orEmpty()
            )
        } else {
            cacheReceipt(activity = activity)
        }
    }

    /**
     * History mode caches by transaction code, or an empty string when it is null, plus the sale
     * id; otherwise it caches by the receipt URL map, or an empty map when it is null.
     */
    override fun cacheReceipt(activity: Activity) {
        if (isHistoryReceiptMode) {
            receiptPrintingHelperApi.cacheReceiptImageForTxHistory(
                activity = activity,
                transactionCode = transactionCode.orEmpty(),
                saleId = saleId
            )
        } else {
            receiptPrintingHelperApi.cacheReceiptImageForTxSuccess(
                activity = activity,
                transactionReceiptUrls = transactionReceiptUrls.orEmpty()
            )
        }
    }

    override fun isAutoPrintingEnabled(): Boolean {
        return receiptPrintingHelperApi.isAutoPrintingEnabled()
    }

    override fun cacheReceiptForTxFailed(activity: Activity, txCode: String) {
        receiptPrintingHelperApi.cacheReceiptImageForTxFailed(activity = activity, txCode = txCode)
    }

    /**
     * True only when there is something to print from (history mode or a non-null URL map) and the
     * API reports the feature as both enabled and configured. For example, a success screen with
     * null URLs always gives false, and short-circuiting means the API is not queried then.
     */
    override fun isReceiptPrintingEnabled(): Boolean {
        return (isHistoryReceiptMode || transactionReceiptUrls != null) &&
                receiptPrintingHelperApi.isPrintingFeatureEnabled() &&
                receiptPrintingHelperApi.isReceiptPrintingConfigured()
    }

    override fun isSoloPrinterConfiguredPrinter(): Boolean {
        return receiptPrintingHelperApi.isSoloPrinterConfiguredPrinter()
    }

    override fun isSoloPrinterConnected(): Boolean {
        // Blocks the calling thread until the suspending connection check returns.
        return runBlocking {
            receiptPrintingHelperApi.isSoloPrinterConnected()
        }
    }

    /**
     * Marks printing as started and records a manual-print analytics event before sending the
     * print request; unlike autoPrintReceipt, history mode prints by transaction code and sale id.
     */
    override fun printReceipt(activity: Activity) {
        Log.i("printReceipt() called with: activity = [$activity]")

        setPrintingInProgress(isPrintingInProgress = true)
        trackManualPrintingEvent()
        if (isHistoryReceiptMode) {
            receiptPrintingHelperApi.printReceiptForTxHistory(
                activity = activity,
                transactionCode = transactionCode.orEmpty(),
                saleId = saleId
            )
        } else {
            receiptPrintingHelperApi.printReceiptForTxSuccess(
                activity = activity,
                transactionReceiptUrls = transactionReceiptUrls.orEmpty()
            )
        }
    }

    /**
     * Uses the transactionCode argument rather than the constructor's, but always the
     * constructor's saleId; the printing UI is switched on before the flag is set.
     */
    override fun printWithFiscalPrinter(
        activity: Activity,
        transactionCode: String?,
        receiptType: FiscalPrinterReceiptType
    ) {
        Log.i("printWithFiscalPrinter() called with: transactionCode = [$transactionCode]")
        Log.i("printWithFiscalPrinter() called with: saleIdentifier = [$saleId]")
        Log.i("printWithFiscalPrinter() called with: receiptType = [$receiptType]")

        receiptUI?.setPrintingUI(true)
        setPrintingInProgress(isPrintingInProgress = true)

        receiptPrintingHelperApi.printWithFiscalPrinter(
            activity = activity,
            transactionCode = transactionCode,
            saleIdentifier = saleId,
            receiptType = receiptType
        )
    }

    /**
     * Sets the progress flag but, unlike the fiscal path, does not switch the printing UI on.
     */
    override fun printWithSoloPrinter(transactionCode: String) {
        Log.i("printWithSoloPrinter() called with: transactionCode = [$transactionCode]")

        setPrintingInProgress(isPrintingInProgress = true)
        receiptPrintingHelperApi.printWithSoloPrinter(transactionCode = transactionCode)
    }

    /**
     * Shows or hides the printing controls according to isReceiptPrintingEnabled.
     */
    override fun setupPrinting() {
        if (isReceiptPrintingEnabled()) {
            // enable printing UI
            receiptUI?.setPrintingUI(true)
        } else {
            receiptUI?.setPrintingUI(false)
        }
    }

    /**
     * Reuses the cached PDF when present; otherwise it shows a progress dialog, downloads the PDF
     * and then either opens the share sheet or shows an error. A second call made before the first
     * download completes starts another download, because receiptFile is set only in onComplete.
     */
    override fun shareReceipt() {
        val receiptFile = receiptFile
        if (receiptFile != null) {
            receiptUI?.displayShareSheet(receiptFile)
        } else {
            receiptUI?.setProgressDialog(true)
            val receiptDownloaderListener = object : ReceiptDownloaderListener {
                // Caches the file first so any later share skips the download, then hides the
                // dialog and opens the share sheet.
                override fun onComplete(receipt: File) {
                    this@ReceiptPresenterPrintingHelper.receiptFile = receipt
                    receiptUI?.setProgressDialog(false)
                    receiptUI?.displayShareSheet(receipt)
                }

                // The dialog is hidden on failure as well, and nothing is cached, so the next
                // share tries the download again.
                override fun onError(ex: Exception) {
                    receiptUI?.setProgressDialog(false)
                    receiptUI?.showReceiptPDFDownloadError()
                    Log.e("Error while downloading the receipt: $ex")
                }
            }
            if (isHistoryReceiptMode) {
                receiptPrintingHelperApi.downloadReceiptAsPdfForTxHistory(
                    transactionCode = transactionCode.orEmpty(),
                    saleId = saleId,
                    listener = receiptDownloaderListener
                )
            } else {
                // Success-screen downloads pass both the transaction code and the URL map, each
                // replaced by an empty value when null.
                receiptPrintingHelperApi.downloadReceiptAsPdfForTxSuccess(
                    transactionCode = transactionCode.orEmpty(),
                    transactionReceiptUrls = transactionReceiptUrls.orEmpty(),
                    listener = receiptDownloaderListener
                )
            }
        }
    }

    override fun showReceiptUiForSoloPrinter() {
        receiptUI?.setPrintingUI(true)
    }

    /**
     * Sends the manual-print event; printReceipt calls this on every manual print, while
     * autoPrintReceipt does not.
     */
    override fun trackManualPrintingEvent() {
        analytics.trackEvent(
            event = ManualPrintAnalyticsEvent
        )
    }
}
