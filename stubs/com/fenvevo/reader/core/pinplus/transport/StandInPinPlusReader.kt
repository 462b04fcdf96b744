// Stand-in for a PIN+ family card reader (a device that can't be had here), played at the transport: it
// decodes each command frame it is sent ([length 2][sequence][module][command][data]) and answers it from what
// it was sent, as the reader would with a customer who takes the first choice:
// - enter tip (01 1D): the first tip offered (the first fixed amount, or the first calculated rate's amount),
//   answered with base (C0), tip (C6) and total (C7);
// - transfer (01 1E) to the Solo printer endpoint: printer status and printed blocks answered OK; the printed
//   bytes are kept in [printedData];
// - anything else: status "bad command" (FFFA).
package com.fenvevo.reader.core.pinplus.transport

import com.fenvevo.reader.core.pinplus.TransportController
import com.fenvevo.reader.core.utils.HexUtils
import com.fenvevo.reader.core.utils.tlv.Parser
import java.io.ByteArrayOutputStream

class StandInPinPlusReader(
    private val listener: TransportController.TransportControllerListener,
) : TransportController {

    val printedData = ByteArrayOutputStream()
    val receivedFrames = mutableListOf<ByteArray>()

    override fun sendData(data: ByteArray) {
        receivedFrames.add(data)
        val module = data[MODULE_INDEX]
        val command = data[COMMAND_INDEX]
        val answer = when {
            module == MODULE_ICR && command == COMMAND_TIP -> answerTip(data)
            module == MODULE_ICR && command == COMMAND_TRANSFER -> answerTransfer(data)
            else -> frame(module, command, "FFFA")
        }
        listener.onDataReceived(answer)
    }

    private fun answerTip(data: ByteArray): ByteArray {
        // data after the header: TLV length (2), then C0 total and the tip choices
        val tlvs = Parser.parse(data, HEADER_LENGTH + 2)
        val total = tlvs.first { it.tagAsInteger == TAG_AMOUNT }.valueBytes
        val choices = tlvs.firstOrNull { it.tagAsInteger == TAG_FIXED_TIPS || it.tagAsInteger == TAG_RATES }
        val firstTip = choices?.let { Parser.parse(it.valueBytes, 0).first() }?.let { choice ->
            if (choice.tagAsInteger == TAG_RATE) Parser.parse(choice.valueBytes, 0).first { it.tagAsInteger == TAG_RATE_AMOUNT } else choice
        }
        val base = HexUtils.binaryBsToInt(total)
        val tip = firstTip?.let { HexUtils.binaryBsToInt(it.valueBytes) } ?: 0
        val tlv = "C004" + int4(base) + "C604" + int4(tip) + "C704" + int4(base + tip)
        return frame(MODULE_ICR, COMMAND_TIP, "0000" + HexUtils.intToHexString(tlv.length / 2, 2) + tlv)
    }

    private var expectingFirstBlock = true
    private var receiptSize = 0
    private var receiptReceived = 0

    private fun answerTransfer(data: ByteArray): ByteArray {
        // [length 2][protocol version][module][command][endpoint 2][block length 2][SEC_PP header]...
        if (data[TRANSFER_SECPP_INDEX] == SECPP_PRINT_RECEIPT) {
            // ...[sequence], then on the first block [data header][total size 2], then data, then FF on the last
            var start = TRANSFER_SECPP_INDEX + 2
            if (expectingFirstBlock) {
                receiptSize = HexUtils.binaryBsToInt(data.copyOfRange(start + 1, start + 3))
                receiptReceived = 0
                start += 3
                expectingFirstBlock = false
            }
            val take = minOf(receiptSize - receiptReceived, data.size - start)
            printedData.write(data, start, take)
            receiptReceived += take
            if (receiptReceived >= receiptSize) expectingFirstBlock = true
        }
        return frame(MODULE_ICR, COMMAND_TRANSFER, "0000" + "ABAB" + "0000")
    }

    private fun frame(module: Byte, command: Byte, payloadHex: String): ByteArray {
        val body = HexUtils.stringToBytes(payloadHex)
        val length = HexUtils.stringToBytes(HexUtils.intToHexString(body.size + 3, 2))
        return length + byteArrayOf(module, command, 0) + body
    }

    private fun int4(value: Int) = HexUtils.intToHexString(value, 4)

    private companion object {
        const val HEADER_LENGTH = 5
        const val MODULE_INDEX = 3
        const val COMMAND_INDEX = 4
        const val TRANSFER_SECPP_INDEX = 9
        const val MODULE_ICR: Byte = 0x01
        const val COMMAND_TIP: Byte = 0x1D
        const val COMMAND_TRANSFER: Byte = 0x1E
        const val SECPP_PRINT_RECEIPT: Byte = 0x01
        const val TAG_AMOUNT = 0xC0
        const val TAG_FIXED_TIPS = 0xE1
        const val TAG_RATES = 0xE0
        const val TAG_RATE = 0xEA
        const val TAG_RATE_AMOUNT = 0xC4
    }
}
