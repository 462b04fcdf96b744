package com.fenvevo.reader.core.pinplus.transport

/** What a transport (USB cable or Bluetooth) reports to the reader link above it. */
interface TransportListener {
    fun onTransportReady()

    fun onMessageSent()

    fun onReceive(bytes: ByteArray)

    fun onTransportError()

    /**
     * Unlike onTransportError, UsbCableTransport sends this when no reader could be opened at all.
     */
    fun onFatalTransportError()

    fun onTransportDisconnected()

    fun onReaderSleeping(isSleeping: Boolean)

    fun installInitTimeout()

    fun cancelInitTimeout()
}
