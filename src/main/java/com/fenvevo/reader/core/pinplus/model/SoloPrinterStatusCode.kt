/*
 * Printer status codes with raw values; INCOMPATIBLE_FIRMWARE alone is negative.
 */
package com.fenvevo.reader.core.pinplus.model

public enum class SoloPrinterStatusCode(public val status: Int) {
    INCOMPATIBLE_FIRMWARE(-1),
    OK(0x00),
    FAIL(0x01),
    OFFLINE(0x02),
    UNKNOWN(0x03),
}
