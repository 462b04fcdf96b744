package com.fenvevo.reader.core.pinplus.model

/**
 Status codes of a Transfer command
 **/
@Suppress("MagicNumber")
enum class TransferCommandStatusCode(
    val status: Int? = null
) {
    OK(0x0000),
    BAD_PARAM(0xFFAB),
    ENDPOINT_NOT_AVAILABLE(0xFC04),
    /**
     * With no status value this entry never matches a parsed code and is only used as the fallback
     * for unknown codes.
     */
    GENERIC_ERROR()
}
