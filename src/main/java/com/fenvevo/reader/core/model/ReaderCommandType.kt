package com.fenvevo.reader.core.model

/** The kinds of command sent to a reader. */
enum class ReaderCommandType {
    /**
     * Stored on each BaseReaderCommand; DeviceInfoCommand is made with DeviceInfo.
     */
    Tip,
    LiveCart,
    Transfer,
    DeviceInfo,
}
