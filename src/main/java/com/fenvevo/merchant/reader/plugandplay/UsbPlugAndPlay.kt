package com.fenvevo.merchant.reader.plugandplay

import android.hardware.usb.UsbDevice

/**
 * What the host forwards USB attach and detach events to: connect a Solo reader that was plugged
 * in, and tell the user when it was unplugged.
 */
interface UsbPlugAndPlay {

    fun startSoloUsbConnection(usbDevice: UsbDevice)

    fun handleSoloUsbDisconnection(usbDevice: UsbDevice)

    /**
     * Tells a Solo reader apart from any other attached USB device.
     */
    fun isSolo(usbDevice: UsbDevice): Boolean
}
