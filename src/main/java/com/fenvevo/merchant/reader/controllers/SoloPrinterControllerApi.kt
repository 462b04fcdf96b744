/*
 * Suspending contract for checking the Solo printer's connection and printing receipt bytes, each
 * returning SoloPrinterResult.
 */
package com.fenvevo.merchant.reader.controllers

import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult

interface SoloPrinterControllerApi {
    suspend fun isSoloPrinterConnected(): SoloPrinterResult

    suspend fun printWithSoloPrinter(receiptData: ByteArray): SoloPrinterResult
}
