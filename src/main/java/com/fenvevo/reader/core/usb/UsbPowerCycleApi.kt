/*
 * Declares one operation that runs a USB power cycle and returns a Boolean.
 */
package com.fenvevo.reader.core.usb

interface UsbPowerCycleApi {
    fun runUsbPowerCycle(): Boolean
}
