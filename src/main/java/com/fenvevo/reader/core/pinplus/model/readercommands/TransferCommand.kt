/*
 * Builds the request a reader receives for a transfer command, either a printer status query or
 * one block of a receipt to print, as a hex string, and exposes it as bytes through payload.
 * generatePayload picks a builder from the sealed action. Both builders write the same prefix:
 * request length, protocol version, module id, command id, endpoint and data block length. Each
 * builder then appends its own request value. Both lengths are summed from the companion's byte
 * counts plus a fixed header length, so any change to a hex constant must be matched in its length
 * count.
 */
package com.fenvevo.reader.core.pinplus.model.readercommands

import com.fenvevo.reader.core.model.ReaderCommandType
import com.fenvevo.reader.core.pinplus.OnReaderResponse
import com.fenvevo.reader.core.pinplus.util.Utils
import com.fenvevo.reader.core.utils.HexUtils

class TransferCommand(
    val action: TransferAction,
    callback: OnReaderResponse,
) : BaseReaderCommand(
    commandType = ReaderCommandType.Transfer,
    callback = callback,
) {
    /**
     * secppHeader is always the first field of the request value, ahead of any module id or
     * sequence number.
     */
    sealed class TransferAction(val secppHeader: String) {
        /**
         * totalReceiptDataSize and dataHeader reach the payload only when isFirstBlock is set; a
         * single-block receipt sets both flags, so it gets the first-block fields and the end
         * marker.
         */
        data class PrintReceipt(
            val totalReceiptDataSize: Int,
            val dataBlock: ByteArray,
            val isFirstBlock: Boolean,
            val isLastBlock: Boolean,
            val dataHeader: DataHeader = DataHeader.ESC_POS,
        ) : TransferAction(secppHeader = PRINT_RECEIPT_HEADER)

        object GetSoloPrinterStatus : TransferAction(secppHeader = PRINTER_STATUS_HEADER)

        private companion object {
            @Deprecated("Retained until OverScan reader is implemented")
            const val PRINT_RECEIPT_HEADER = "01"

            @Deprecated("Retained until OverScan reader is implemented")
            const val PRINTER_STATUS_HEADER = "03"
        }
    }

    /**
     * The chosen value is written on the first block only, just before the hex total size.
     */
    enum class DataHeader(val value: String) {
        ESC_POS("01"),
        PNG("02"),
    }

    /**
     * Worked numbers: the request length is built from 6 + 1 + 1 = 8, and the data block length
     * from 1 + 1 = 2, covering the one-byte secpp header and one-byte module id appended last.
     */
    private fun getSoloPrinterStatusPayload(): String {
        val requestLength = Utils.getBlockLengthBytes(headerLength + SEC_PP_HEADER_LENGTH + MODULE_ID_LENGTH)
        val dataBlockLength = Utils.getBlockLengthBytes(SEC_PP_HEADER_LENGTH + MODULE_ID_LENGTH)
        val requestValueGetComponent = action.secppHeader + MODULE_ID

        val payload = HexUtils.bsToString(requestLength, leadingZeros = false) +
                PROTOCOL_VERSION +
                MODULE_ID +
                COMMAND_ID +
                ENDPOINT +
                HexUtils.bsToString(dataBlockLength, leadingZeros = false) +
                requestValueGetComponent

        return payload
    }

    private fun getPrintReceiptPayload(action: TransferAction.PrintReceipt): String {
        // A middle block counts 2 bytes here, matching the one-byte secpp header and the one-byte
        // sequence number that every block carries.
        var lengthsBytesLength = DATA_TRANSFER_LENGTH
        var totalReceiptDataSize = ""
        var eofDelimiter = ""

        with(action) {
            if (isFirstBlock) {
                // The first block adds 1 byte for the data header and 2 for the total size; this
                // is assigned, not added, so it must run before the last-block addition below.
                lengthsBytesLength = DATA_HEADER_LENGTH + TOTAL_DATA_SIZE_LENGTH + DATA_TRANSFER_LENGTH
                val hexTotalRecieptDataSize = HexUtils.bsToString(Utils.getBlockLengthBytes(action.totalReceiptDataSize), leadingZeros = false)
                totalReceiptDataSize = dataHeader.value + hexTotalRecieptDataSize
            }
            if (isLastBlock) {
                lengthsBytesLength += LAST_BYTE_DATA_LENGTH
                eofDelimiter = LAST_BYTE_DATA
            }
        }

        // This is the raw byte count, not the hex length, so it can be added directly to the other
        // byte counts.
        val commandLengthPerPacket = action.dataBlock.size

        // Example for a 10-byte block that is both first and last: lengthsBytesLength is 5 + 1 =
        // 6, so this is built from 6 + 6 + 10 = 22, and the data block length below from 16.
        val requestLength = Utils.getBlockLengthBytes(headerLength + lengthsBytesLength + commandLengthPerPacket)

        val dataBlockLength = Utils.getBlockLengthBytes(lengthsBytesLength + commandLengthPerPacket)
        // Field order is fixed: header, sequence number, optional data header and total size,
        // block bytes, then the optional end marker.
        val requestValuePrintReceipt = action.secppHeader + SEQUENCE_NUMBER + totalReceiptDataSize + HexUtils.bsToString(action.dataBlock) + eofDelimiter

        val payload = HexUtils.bsToString(requestLength, leadingZeros = false) +
                PROTOCOL_VERSION +
                MODULE_ID +
                COMMAND_ID +
                ENDPOINT +
                HexUtils.bsToString(dataBlockLength, leadingZeros = false) +
                requestValuePrintReceipt

        return payload
    }

    /**
     * Rebuilt from action on every read, so nothing is cached between calls.
     */
    override val payload: ByteArray
        get() = HexUtils.stringToBytes(generatePayload())

    fun generatePayload(): String {
        return when (action) {
            is TransferAction.GetSoloPrinterStatus -> getSoloPrinterStatusPayload()
            is TransferAction.PrintReceipt -> getPrintReceiptPayload(action)
        }
    }

    /**
     * Added to the request length only, never to the data block length, so the two lengths always
     * differ by 6.
     */
    private val headerLength: Int
        get() = 6

    private companion object {
        @Deprecated("Retained until OverScan reader is implemented")
        const val LAST_BYTE_DATA = "FF"

        @Deprecated("Retained until OverScan reader is implemented")
        const val LAST_BYTE_DATA_LENGTH = 1

        @Deprecated("Retained until OverScan reader is implemented")
        const val DATA_TRANSFER_LENGTH = 2

        @Deprecated("Retained until OverScan reader is implemented")
        const val TOTAL_DATA_SIZE_LENGTH = 2

        @Deprecated("Retained until OverScan reader is implemented")
        const val DATA_HEADER_LENGTH = 1

        @Deprecated("Retained until OverScan reader is implemented")
        const val SEQUENCE_NUMBER = "01"

        @Deprecated("Retained until OverScan reader is implemented")
        const val SEC_PP_HEADER_LENGTH = 1

        @Deprecated("Retained until OverScan reader is implemented")
        const val PROTOCOL_VERSION = "01"

        @Deprecated("Retained until OverScan reader is implemented")
        const val PROTOCOL_VERSION_LENGTH = 1

        @Deprecated("Retained until OverScan reader is implemented")
        const val COMMAND_ID = "1E"

        @Deprecated("Retained until OverScan reader is implemented")
        const val COMMAND_ID_LENGTH = 1

        @Deprecated("Retained until OverScan reader is implemented")
        const val ENDPOINT = "ABAB"

        @Deprecated("Retained until OverScan reader is implemented")
        const val ENDPOINT_LENGTH = 2

        @Deprecated("Retained until OverScan reader is implemented")
        const val MODULE_ID = "01"

        @Deprecated("Retained until OverScan reader is implemented")
        const val MODULE_ID_LENGTH = 1
    }
}
