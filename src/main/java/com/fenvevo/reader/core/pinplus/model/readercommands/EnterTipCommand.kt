/*
 * Builds the byte payload for the reader's tip-entry command. The prompt uses either three
 * caller-supplied calculated tip amounts or a built-in set of fixed tip amounts. All work happens
 * in init: the rates array is checked, the total is hex-encoded, one of two hex message layouts is
 * concatenated, and the result is converted to bytes once.
 */
package com.fenvevo.reader.core.pinplus.model.readercommands

import com.fenvevo.reader.core.model.ReaderCommandType
import com.fenvevo.reader.core.pinplus.OnReaderResponse
import com.fenvevo.reader.core.utils.HexUtils

@Suppress("MagicNumber")
internal class EnterTipCommand(
    totalAmount: Int,
    private val calculatedRates: IntArray?,
    callback: OnReaderResponse
) : BaseReaderCommand(ReaderCommandType.Tip, callback) {
    override val payload: ByteArray

    init {
        // A non-null array of any size other than 3 makes error() throw IllegalStateException, so
        // such a command cannot be constructed.
        when {
            calculatedRates == null -> Unit
            calculatedRates.size == 3 -> Unit
            else -> error("Only supporting fixed size of 3. Code edition necessary for more flexibility.")
        }

        // The total is encoded with minimum and maximum length both 4 and turned into the hex
        // string placed after the C004 tag.
        val totalAmountInHex: String = HexUtils.bsToString(
            HexUtils.intToBinaryBs(totalAmount, MAX_LENGTH_TOTAL, MIN_LENGTH_TOTAL, true)
        )

        // A non-null calculatedRates selects the calculated-rate layout and null selects the fixed
        // one. In the calculated block each rate entry is 5 + 2 + 4 = 11 bytes, so three give 33.
        // Adding 2 for the block header and 6 for the total gives 0x29 = 41.
        val messageType = calculatedRates
            ?.let {
                "$MESSAGE_TYPE_AND_LENGTH_FOR_CALCULATED_RATES" +
                    PLACEHOLDER_SEQUENCE_NUMBER +
                    MODULE_ID +
                    COMMAND_ID +
                    TLV_DATA_LENGTH_FOR_CALCULATED_RATES +
                    TOTAL_AMOUNT_TAG_AND_LENGTH +
                    totalAmountInHex +
                    "E021" +
                    // Tip rate 0x0A (10)
                    "EA09C3010A" +
                    // Calculated tip for the first rate
                    "C404" + getCalculatedRateForIndex(0) +
                    // Tip rate 0x0F (15)
                    "EA09C3010F" +
                    // Calculated tip for the second rate
                    "C404" + getCalculatedRateForIndex(1) +
                    // Tip rate 0x14 (20)
                    "EA09C30114" +
                    // Calculated tip for the third rate
                    "C404" + getCalculatedRateForIndex(2)
            }
            ?: run {
                "$MESSAGE_TYPE_AND_LENGTH_FOR_FIXED_AMOUNT" +
                    PLACEHOLDER_SEQUENCE_NUMBER +
                    MODULE_ID +
                    COMMAND_ID +
                    TLV_DATA_LENGTH_FOR_FIXED_TIP_AMOUNT +
                    TOTAL_AMOUNT_TAG_AND_LENGTH +
                    totalAmountInHex +
                    FIXED_TIP_AMOUNTS
            }

        // payload is assigned exactly once, after every piece of the string is known.
        payload = HexUtils.stringToBytes(messageType)
    }

    private fun getCalculatedRateForIndex(
        index: Int
    ): String {
        // Each rate becomes 4 bytes (8 hex characters), the same width used for the total amount.
        return HexUtils.bsToString(
            HexUtils.intToBinaryBs(calculatedRates?.get(index) ?: 0, 4, 4, true)
        )
    }

    companion object {
        private const val TIMEOUT_ENTER_TIP_COMMAND_DEFAULT_MS: Int = 60_000 // 1 min
        private const val TIMEOUT_ENTER_TIP_COMMAND_SECURITY_BUFFER_MS: Int = 5_000 // 5 sec
        /**
         * 65_000 ms in total: the 60 s default plus a 5 s buffer.
         */
        const val TIMEOUT_ENTER_TIP_COMMAND_MS = TIMEOUT_ENTER_TIP_COMMAND_DEFAULT_MS + TIMEOUT_ENTER_TIP_COMMAND_SECURITY_BUFFER_MS

        private const val MODULE_ID = "01"
        private const val COMMAND_ID = "1D"
        private const val PLACEHOLDER_SEQUENCE_NUMBER = "00"

        private const val MESSAGE_TYPE_AND_LENGTH_FOR_CALCULATED_RATES = "002D"
        /**
         * 0x2D - 0x1E = 15 matches 0x29 - 0x1A = 41 - 26, so changing a layout's data means
         * changing both of its length constants by the same amount.
         */
        private const val TLV_DATA_LENGTH_FOR_CALCULATED_RATES = "0029"
        private const val MESSAGE_TYPE_AND_LENGTH_FOR_FIXED_AMOUNT = "001E"
        /**
         * 0x1A = 26 bytes: 2 for C004, 4 for the total and 20 for FIXED_TIP_AMOUNTS.
         */
        private const val TLV_DATA_LENGTH_FOR_FIXED_TIP_AMOUNT = "001A"

        private const val MIN_LENGTH_TOTAL = 4
        private const val MAX_LENGTH_TOTAL = 4
        private const val TOTAL_AMOUNT_TAG_AND_LENGTH = "C004"
        // Fixed tip amounts 100 (0x64), 200 (0xC8) and 300 (0x12C)
        private const val FIXED_TIP_AMOUNTS =
            "E112" + "C504" + "00000064" + "C504" + "000000C8" + "C504" + "0000012C"
    }
}
