/*
 * Printing outcome codes, each paired with its raw integer status.
 */
package com.fenvevo.reader.core.pinplus.model

public enum class SoloPrinterPrintingStatusCode(public val status: Int) {
    OK(0x00),
    PRINTER_ERROR_PARAMS(0x01),
    UNKNOWN(0x02),
}
