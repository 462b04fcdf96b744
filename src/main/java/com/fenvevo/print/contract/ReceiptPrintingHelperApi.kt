/*
 * Declares the receipt-printing contract: printing, caching and PDF download of receipts, plus
 * checks and actions for printers and the cash drawer. Transaction-history variants identify a
 * receipt by transaction code and optional sale id, while success-screen variants take a map of
 * receipt URLs instead. PDF downloads report back through a ReceiptDownloaderListener rather than
 * a return value. isSoloPrinterConnected is the only suspend member, so it must be called from a
 * coroutine.
 */
package com.fenvevo.print.contract

import android.content.Context
import com.fenvevo.print.contract.model.FiscalPrinterReceiptType
import com.fenvevo.print.contract.model.ReceiptDownloaderListener

@Suppress("LongParameterList", "TooManyFunctions")
public interface ReceiptPrintingHelperApi {
    public fun printReceiptForTxHistory(context: Context, transactionCode: String, saleId: String?)
    public fun printReceiptForTxSuccess(context: Context, receiptUrls: Map<String, String>)
    public fun cacheReceiptImageForTxHistory(
        context: Context,
        transactionCode: String,
        saleId: String?,
    )

    public fun cacheReceiptImageForTxSuccess(
        context: Context,
        receiptUrls: Map<String, String>,
    )

    public fun downloadReceiptAsPdfForTxHistory(
        transactionCode: String,
        saleId: String?,
        listener: ReceiptDownloaderListener,
    )

    public fun downloadReceiptAsPdfForTxSuccess(
        transactionCode: String,
        receiptUrls: Map<String, String>,
        listener: ReceiptDownloaderListener,
    )

    public fun clearCache(context: Context)
    public fun cacheReceiptImageForTxFailed(context: Context, transactionCode: String)
    public fun isAutoPrintingEnabled(): Boolean
    public fun isPrinterSelected(): Boolean
    public fun isPrintingFeatureEnabled(): Boolean
    public fun isSoloPrinterConfiguredPrinter(): Boolean
    public fun isReceiptPrintingConfigured(): Boolean
    public fun isPrintingEnabled(): Boolean
    public fun isCashDrawerEnabled(): Boolean
    public fun openCashDrawer(context: Context)
    public suspend fun isSoloPrinterConnected(): Boolean
    public fun isFiscalPrinterInstalled(): Boolean
    /**
     * saleIdentifier defaults to null here; by Kotlin rules overrides inherit this default and
     * cannot declare their own, and context and transactionCode may also be null.
     */
    public fun printWithFiscalPrinter(
        context: Context?,
        transactionCode: String?,
        saleIdentifier: String? = null,
        receiptType: FiscalPrinterReceiptType,
    )

    public fun printWithSoloPrinter(transactionId: String)
    public fun shouldShowFiscalPrinterNotConnectedDialog(): Boolean
}
