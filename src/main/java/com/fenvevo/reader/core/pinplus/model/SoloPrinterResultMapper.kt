/*
 * Converts the two-level outcome of a Solo printer exchange, a transfer status plus an optional
 * printer-level code, into a SoloPrinterResult. Each status function checks the transfer status
 * first. Any status other than TransferCommandStatusCode.OK becomes an Error named after the
 * transfer status. Only an OK transfer lets the printer-level code decide between Success and
 * Error. Card reader failures skip status codes and map straight to CARD_READER_ERROR. The object
 * keeps no state, so its functions can be called in any order.
 */
package com.fenvevo.reader.core.pinplus.model

import com.fenvevo.reader.core.model.CardReaderError

public object SoloPrinterResultMapper {
    /**
     * Traces: OK with OK gives Success("OK"); OK with INCOMPATIBLE_FIRMWARE gives
     * Error("INCOMPATIBLE_FIRMWARE", SOLO_FIRMWARE_NOT_SUPPORTED); OK with FAIL gives
     * Error("FAIL", PRINTER_NOT_AVAILABLE). OK with null gives Error("UNKNOWN",
     * PRINTER_NOT_AVAILABLE), which has the same statusCode as the UNKNOWN enum, so the two cannot
     * be told apart by that string.
     */
    public fun getSoloPrinterStatusResult(
        transferCommandStatusCode: TransferCommandStatusCode,
        soloPrinterStatusCode: SoloPrinterStatusCode?,
    ): SoloPrinterResult {
        val message =
            " getSoloPrinterStatusResult called with: transferCommandStatusCode: = " +
                "$transferCommandStatusCode, soloPrinterStatusCode: = $soloPrinterStatusCode"

        return if (transferCommandStatusCode == TransferCommandStatusCode.OK) {
            when (soloPrinterStatusCode) {
                // Matching a concrete constant smart-casts soloPrinterStatusCode to non-null, so
                // .name needs no safe call here, unlike the else branch.
                SoloPrinterStatusCode.OK ->
                    SoloPrinterResult.Success(
                        soloPrinterStatusCode.name,
                    )

                SoloPrinterStatusCode.INCOMPATIBLE_FIRMWARE ->
                    SoloPrinterResult.Error(
                        soloPrinterStatusCode.name,
                        SoloPrinterResultErrorCode.SOLO_FIRMWARE_NOT_SUPPORTED,
                    )

                else ->
                    SoloPrinterResult.Error(
                        statusCode = soloPrinterStatusCode?.name ?: "UNKNOWN",
                        errorCode = SoloPrinterResultErrorCode.PRINTER_NOT_AVAILABLE,
                    )
            }
        } else {
            SoloPrinterResult.Error(
                transferCommandStatusCode.name,
                getErrorCodeForTransferCommandError(
                    transferCommandStatusCode,
                    soloPrinterStatusCode,
                ),
            )
        }
    }

    /**
     * Traces: OK with OK gives Success("OK"); OK with PRINTER_ERROR_PARAMS, UNKNOWN or null gives
     * Error with that name, or "UNKNOWN" for null, and PRINTER_FAILED_TO_PRINT. Any non-OK
     * transfer gives PRINTER_COMMUNICATION_ERROR whatever the printing code, so unlike the status
     * variant it never reports a firmware error.
     */
    public fun getSoloPrinterPrintingStatusResult(
        transferCommandStatusCode: TransferCommandStatusCode,
        soloPrinterPrintingStatusCode: SoloPrinterPrintingStatusCode?,
    ): SoloPrinterResult {
        val message =
            " getSoloPrinterPrintingStatusResult called with: transferCommandStatusCode: = " +
                "$transferCommandStatusCode, soloPrinterPrintingStatusCode: = " +
                "$soloPrinterPrintingStatusCode"

        return if (transferCommandStatusCode == TransferCommandStatusCode.OK) {
            if (soloPrinterPrintingStatusCode == SoloPrinterPrintingStatusCode.OK) {
                SoloPrinterResult.Success(
                    statusCode = soloPrinterPrintingStatusCode.name,
                )
            } else {
                SoloPrinterResult.Error(
                    statusCode = soloPrinterPrintingStatusCode?.name ?: "UNKNOWN",
                    errorCode = SoloPrinterResultErrorCode.PRINTER_FAILED_TO_PRINT,
                )
            }
        } else {
            SoloPrinterResult.Error(
                statusCode = transferCommandStatusCode.name,
                errorCode = SoloPrinterResultErrorCode.PRINTER_COMMUNICATION_ERROR,
            )
        }
    }

    /**
     * Uses readerError.name as the statusCode, so callers see the reader failure's name rather
     * than a printer status.
     */
    public fun mapReaderErrorToSoloPrinterResult(readerError: CardReaderError): SoloPrinterResult {
        val message =
            "mapReaderErrorToSoloPrinterResult " +
                "called with: readerError: = $readerError"

        return SoloPrinterResult.Error(
            statusCode = readerError.name,
            errorCode = SoloPrinterResultErrorCode.CARD_READER_ERROR,
        )
    }

    /**
     * Returns SOLO_FIRMWARE_NOT_SUPPORTED only when the transfer status is GENERIC_ERROR and the
     * printer reported INCOMPATIBLE_FIRMWARE. takeIf turns false into null, so the elvis falls
     * back to PRINTER_COMMUNICATION_ERROR. For example, any other transfer status paired with
     * INCOMPATIBLE_FIRMWARE still gives PRINTER_COMMUNICATION_ERROR.
     */
    private fun getErrorCodeForTransferCommandError(
        transferCommandStatusCode: TransferCommandStatusCode,
        soloPrinterStatusCode: SoloPrinterStatusCode?,
    ): SoloPrinterResultErrorCode =
        (transferCommandStatusCode == TransferCommandStatusCode.GENERIC_ERROR &&
            soloPrinterStatusCode == SoloPrinterStatusCode.INCOMPATIBLE_FIRMWARE)
            .takeIf { it }
            ?.let { SoloPrinterResultErrorCode.SOLO_FIRMWARE_NOT_SUPPORTED }
            ?: SoloPrinterResultErrorCode.PRINTER_COMMUNICATION_ERROR
}
