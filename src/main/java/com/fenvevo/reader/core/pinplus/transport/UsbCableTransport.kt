/*
 * Opens the first attached USB interface found with a bulk IN and a bulk OUT endpoint, on a
 * background thread started as soon as the object is built. A second thread then polls the IN
 * endpoint and hands each non-empty read to the listener as a copied frame. sendData writes
 * synchronously to the OUT endpoint found at open. close stops the read loop and releases the
 * connection. Until onTransportReady arrives, connection is null.
 */
package com.fenvevo.reader.core.pinplus.transport

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import com.fenvevo.android.logging.Log
import javax.inject.Inject
import kotlin.concurrent.thread

/**
 * The reader on a USB cable: the first attached device with a bulk IN and OUT endpoint pair, read on its own
 * thread, each read handed to [listener] as one frame.
 */
class UsbCableTransport @Inject constructor(
    private val context: Context,
    private val listener: TransportListener,
) {
    private var connection: UsbDeviceConnection? = null
    private var outEndpoint: UsbEndpoint? = null
    private var deviceName: String? = null

    /**
     * Volatile because the read thread polls it while close may run on another thread; clearing it
     * ends the loop after the current read, which waits at most TIMEOUT_MS.
     */
    @Volatile
    private var open = false

    init {
        // The link opens as the transport is made, on its own thread; its user hears of it through the listener.
        thread(name = "usb-open", isDaemon = true) { open() }
    }

    private fun open() {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        for (device in usbManager.deviceList.values) {
            for (i in 0 until device.interfaceCount) {
                val usbInterface = device.getInterface(i)
                val endpoints = (0 until usbInterface.endpointCount).map { usbInterface.getEndpoint(it) }
                    .filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }
                val input = endpoints.firstOrNull { it.direction == UsbConstants.USB_DIR_IN } ?: continue
                val output = endpoints.firstOrNull { it.direction == UsbConstants.USB_DIR_OUT } ?: continue
                val deviceConnection = usbManager.openDevice(device) ?: continue
                if (!deviceConnection.claimInterface(usbInterface, true)) continue
                connection = deviceConnection
                outEndpoint = output
                deviceName = device.deviceName
                // Set before the read thread starts, since a false value would make its loop exit
                // at once.
                open = true
                startReading(deviceConnection, input)
                listener.onTransportReady()
                return
            }
        }
        Log.w("No USB reader with bulk endpoints attached")
        listener.onFatalTransportError()
    }

    fun sendData(data: ByteArray) {
        // With no connection, sent is -1, which never equals data.size, so sending before the link
        // is ready reports onTransportError; a short write does too.
        val sent = connection?.bulkTransfer(outEndpoint, data, data.size, TIMEOUT_MS) ?: -1
        if (sent == data.size) listener.onMessageSent() else listener.onTransportError()
    }

    fun close() {
        open = false
        connection?.close()
        connection = null
        listener.onTransportDisconnected()
    }

    private fun startReading(deviceConnection: UsbDeviceConnection, input: UsbEndpoint) = thread(name = "usb-reader", isDaemon = true) {
        val buffer = ByteArray(input.maxPacketSize.coerceAtLeast(MAX_FRAME))
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        while (open) {
            val read = deviceConnection.bulkTransfer(input, buffer, buffer.size, TIMEOUT_MS)
            if (read > 0) {
                listener.onReceive(buffer.copyOf(read))
            } else if (read < 0 && open && deviceName !in usbManager.deviceList.keys) {
                // Reached only when a read failed and the device is gone from the manager's device
                // list; a negative read while the device is still listed just loops and reads
                // again.
                close()
            }
        }
    }

    private companion object {
        const val TIMEOUT_MS = 1000
        const val MAX_FRAME = 4096
    }
}
