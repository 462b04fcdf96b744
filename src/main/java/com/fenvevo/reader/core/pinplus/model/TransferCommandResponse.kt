/*
 * Decodes a reader's reply to a transfer command into typed status codes. The constructor runs
 * parseMessage on the raw bytes. parseMessage drops the fixed header, maps the first payload field
 * to a TransferCommandStatusCode, then reads the endpoint status. It maps that status to a printer
 * status or a printing status, depending on the TransferAction the instance was built with.
 * Unknown numeric codes are logged and replaced by a fallback value rather than failing, and the
 * getters return null for whichever status the action did not produce.
 */
package com.fenvevo.reader.core.pinplus.model

import com.fenvevo.android.logging.Log
import com.fenvevo.reader.core.model.ReaderResponse
import com.fenvevo.reader.core.pinplus.model.readercommands.TransferCommand
import com.fenvevo.reader.core.utils.HexUtils
import javax.inject.Inject

internal class TransferCommandResponse @Inject constructor(
    private val action: TransferCommand.TransferAction,
    readerResponse: ReaderResponse
) {

    /**
     * Assigned in parseMessage during construction, so secppStatusCode can be read without an
     * initialisation check once the object exists.
     */
    private lateinit var secppCommandStatus: TransferCommandStatusCode
    /**
     * Only one of this field and printingStatusCode is assigned per instance, chosen by action;
     * the other stays uninitialised, which the getters turn into null.
     */
    private lateinit var soloPrinterStatusCode: SoloPrinterStatusCode
    private lateinit var printingStatusCode: SoloPrinterPrintingStatusCode

    val secppStatusCode: TransferCommandStatusCode
        get() = secppCommandStatus

    val soloPrintingStatusCode: SoloPrinterPrintingStatusCode?
        get() = if (::printingStatusCode.isInitialized) printingStatusCode else null

    // Declared before init, as parsing the message needs it
    private val headersLength: Int by lazy {
        // 1 + 1 + 1 + 2 = 5 bytes come before the payload; a reply shorter than 5 bytes makes
        // copyOfRange in stripHeaders throw during construction.
        SEQUENCE_NUMBER_LENGTH + COMMAND_ID_LENGTH + MODULE_ID_LENGTH + SEC_PP_HEADERS_LENGTH
    }

    init {
        parseMessage(readerResponse.bytes)
    }

    fun getSoloPrinterStatusCode(): SoloPrinterStatusCode? =
        if (::soloPrinterStatusCode.isInitialized) soloPrinterStatusCode else null

    private fun getTransferCommandStatusCode(
        status: Int
    ): TransferCommandStatusCode {
        // Linear search by numeric value; GENERIC_ERROR has a null status, so no Int matches it
        // and it is reached only through this fallback.
        val statusCode: TransferCommandStatusCode = TransferCommandStatusCode
            .values()
            .find { it.status == status }
            ?: run {
                Log.w(
                    "Unable to retrieve transfer command status code [ ${toHexString(status)} ]. " +
                        "Falling back to ${TransferCommandStatusCode.GENERIC_ERROR}"
                )
                TransferCommandStatusCode.GENERIC_ERROR
            }
        "getTransferCommandStatusCode = $statusCode".printDevLog()
        return statusCode
    }


    private fun getSoloPrinterStatusCode(
        status: Int
    ): SoloPrinterStatusCode {
        // Same lookup as above, falling back to UNKNOWN so that an unrecognised printer code still
        // yields a value.
        val statusCode: SoloPrinterStatusCode = SoloPrinterStatusCode
            .values()
            .find { it.status == status }
            ?: run {
                Log.w(
                    "Unable to retrieve solo printer status code [ ${toHexString(status)} ]. " +
                        "Falling back to ${SoloPrinterStatusCode.UNKNOWN}"
                )
                SoloPrinterStatusCode.UNKNOWN
            }
        "getSoloPrinterStatusCode = $statusCode".printDevLog()
        return statusCode
    }

    private fun getPrintingStatusCode(
        status: Int
    ): SoloPrinterPrintingStatusCode {
        val statusCode = SoloPrinterPrintingStatusCode
            .values()
            .find { it.status == status }
            ?: run {
                Log.w(
                    "Unable to retrieve printing status code [ ${toHexString(status)} ]. " +
                        "Falling back to ${SoloPrinterPrintingStatusCode.UNKNOWN}"
                )
                SoloPrinterPrintingStatusCode.UNKNOWN
            }
        "getPrintingStatusCode = $statusCode".printDevLog()
        return statusCode
    }

    private fun parseMessage(
        message: ByteArray
    ) {
        "parseMessage called with: message = [ ${HexUtils.bsToString(message, false)} ]".printDevLog()
        val payload: ByteArray = stripHeaders(message)
        // The SEC_PP status is decoded for every action; the payload needs at least 2 bytes here
        // or copyOfRange in getSecppStatus throws.
        secppCommandStatus = getTransferCommandStatusCode(getSecppStatus(payload))
        // May be -1 when the payload is too short; that -1 is passed to the lookup like any other
        // value.
        val endpointStatus: Int = getEndpointStatus(payload)
        when (action) {
            is TransferCommand.TransferAction.GetSoloPrinterStatus -> {
                soloPrinterStatusCode = getSoloPrinterStatusCode(endpointStatus)
            }
            is TransferCommand.TransferAction.PrintReceipt -> {
                printingStatusCode = getPrintingStatusCode(endpointStatus)
            }
        }
    }

    private fun stripHeaders(bytes: ByteArray): ByteArray {
        return bytes.copyOfRange(headersLength, bytes.size)
    }

    private fun toHexString(value: Int): String {
        // Negative values, such as the -1 from getEndpointStatus, are printed in decimal instead
        // of being hex-formatted.
        return if (value < 0) "$value" else HexUtils.intToHexString(value)
    }

    // Payload after the headers: SEC_PP status, endpoint, endpoint status
    private fun getEndpointStatus(
        message: ByteArray
    ): Int {
        // Needs 2 + 2 + 2 = 6 payload bytes, which is 11 bytes of reply once the 5-byte header is
        // counted.
        return if (message.size < SEC_PP_STATUS_LENGTH + ENDPOINT_LENGTH + ENDPOINT_STATUS_LENGTH) {
            Log.w("Message too short to parse endpoint status. Returning -1.")
            -1
        } else {
            // Skips the SEC_PP status and the endpoint, so payload bytes 4 and 5 hold the endpoint
            // status; the endpoint value itself is never read.
            val index: Int = SEC_PP_STATUS_LENGTH + ENDPOINT_LENGTH
            HexUtils.binaryBsToInt(message.copyOfRange(index, index + ENDPOINT_STATUS_LENGTH))
        }
    }

    private fun getSecppStatus(
        message: ByteArray
    ): Int = HexUtils.binaryBsToInt(message.copyOfRange(0, SEC_PP_STATUS_LENGTH))

    private companion object {
        const val COMMAND_ID_LENGTH: Int = 1
        const val ENDPOINT_LENGTH: Int = 2
        const val ENDPOINT_STATUS_LENGTH: Int = 2
        const val MODULE_ID_LENGTH: Int = 1
        const val SEC_PP_STATUS_LENGTH: Int = 2
        const val SEC_PP_HEADERS_LENGTH: Int = SEC_PP_STATUS_LENGTH
        const val SEQUENCE_NUMBER_LENGTH: Int = 1
    }
}
