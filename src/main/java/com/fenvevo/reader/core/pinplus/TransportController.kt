package com.fenvevo.reader.core.pinplus

/** Sends command frames to the reader over whatever transport attaches it. */
interface TransportController {
    /**
     * Takes one whole frame, as a command's payload builds it.
     */
    fun sendData(data: ByteArray)

    /** Told of the reader's response frames and of the link's state. */
    interface TransportControllerListener {
        fun onDataReceived(data: ByteArray)

        fun onTransportReady()

        fun onTransportError()
    }
}
