package com.fenvevo.reader.core.pinplus.model.readercommands

import com.fenvevo.reader.core.model.ReaderCommandType
import com.fenvevo.reader.core.pinplus.OnReaderResponse

/** A command frame for the reader and the callback its response goes to. */
abstract class BaseReaderCommand(
    val commandType: ReaderCommandType,
    val callback: OnReaderResponse,
) {
    /** The whole frame as sent: length, sequence number, module, command and data. */
    abstract val payload: ByteArray
}
