/*
 * Builds the device-information request as one fixed frame and leaves its callback to the base
 * class, which hands it the answer.
 */
package com.fenvevo.reader.core.pinplus.model.readercommands

import com.fenvevo.reader.core.model.ReaderCommandType
import com.fenvevo.reader.core.pinplus.OnReaderResponse
import com.fenvevo.reader.core.utils.HexUtils

/** Asks the reader for its device information: a frame with no data. */
class DeviceInfoCommand(
    callback: OnReaderResponse,
) : BaseReaderCommand(ReaderCommandType.DeviceInfo, callback) {
    /**
     * The five hex constants are joined in this order into 14 digits, which become a 7-byte
     * payload that is the same for every instance.
     */
    override val payload: ByteArray = HexUtils.stringToBytes(
        MESSAGE_TYPE_AND_LENGTH + PLACEHOLDER_SEQUENCE_NUMBER + MODULE_ID + COMMAND_ID + TLV_DATA_LENGTH,
    )

    private companion object {
        const val MESSAGE_TYPE_AND_LENGTH = "0004"
        const val PLACEHOLDER_SEQUENCE_NUMBER = "00"
        const val MODULE_ID = "01"
        const val COMMAND_ID = "01"
        const val TLV_DATA_LENGTH = "0000"
    }
}
