/*
 * Blocks Solo printer operations in SDK mode. Each SoloPrinterControllerApi call goes through one
 * inline helper that reads the config's SDK flag. In SDK mode it returns a feature-disabled error
 * result; otherwise it runs the matching use case. The connection check and printing share this
 * guard, so neither use case is reached in SDK mode.
 */
package com.fenvevo.merchant.reader.controllers

import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.merchant.reader.controllers.usecase.GetIsSoloPrinterConnectedUseCase
import com.fenvevo.merchant.reader.controllers.usecase.PrintWithSoloPrinterUseCase
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResultErrorCode
import javax.inject.Inject

class SoloPrinterController @Inject constructor(
    private val getIsSoloPrinterConnectedUseCase: GetIsSoloPrinterConnectedUseCase,
    private val printWithSoloPrinterUseCase: PrintWithSoloPrinterUseCase,
    private val configProvider: ConfigProvider
) : SoloPrinterControllerApi {

    override suspend fun isSoloPrinterConnected(): SoloPrinterResult =
        runIfSoloPrinterFeatureEnabled {
            getIsSoloPrinterConnectedUseCase.invoke()
        }

    override suspend fun printWithSoloPrinter(receiptData: ByteArray): SoloPrinterResult =
        runIfSoloPrinterFeatureEnabled {
            printWithSoloPrinterUseCase.invoke(receiptData)
        }

    // The Solo printer feature is unavailable when running as the SDK
    private inline fun <reified T> runIfSoloPrinterFeatureEnabled(block: () -> T): T {
        val isSdk = configProvider.isSdk
        Log.v("isSoloPrinterFeatureEnabled = [ $isSdk ]")

        if (isSdk) {
            // Both callers use T = SoloPrinterResult, so this cast succeeds. Returning here skips
            // the block, so the use case never runs.
            return SoloPrinterResult.Error(
                errorCode = SoloPrinterResultErrorCode.SOLO_PRINTER_FEATURE_DISABLED
            ) as T
        }

        return block()
    }
}
