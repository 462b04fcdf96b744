/*
 * Outcome of a Solo printer operation: Success, or Error carrying a status name and an optional
 * error code.
 */
package com.fenvevo.reader.core.pinplus.model

public sealed class SoloPrinterResult {
    public data class Success(val statusCode: String = "OK") : SoloPrinterResult()

    public data class Error(
        val statusCode: String = "GENERIC_ERROR",
        val errorCode: SoloPrinterResultErrorCode?,
    ) : SoloPrinterResult()
}
