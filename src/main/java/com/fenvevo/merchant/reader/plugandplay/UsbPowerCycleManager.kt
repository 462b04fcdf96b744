/*
 * Triggers a power cycle by writing a single "1" to a fixed device file, but only in the register
 * app configuration and only when no USB device is attached. runUsbPowerCycle checks eligibility
 * first, then opens the file through getFileWriter, writes and flushes; it returns true only when
 * the write completed without an IOException.
 */
package com.fenvevo.merchant.reader.plugandplay

import android.content.Context
import android.hardware.usb.UsbManager
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.reader.core.usb.UsbPowerCycleApi
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileWriter
import java.io.IOException
import javax.inject.Inject

class UsbPowerCycleManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configProvider: ConfigProvider
) : UsbPowerCycleApi {

    override fun runUsbPowerCycle(): Boolean {
        // Returns false without touching the file when the app is not the register configuration
        // or any USB device is listed.
        if (!isPowerCycleEligible()) {
            return false
        }

        try {
            // use closes the writer even if write or flush throws, and the catch below turns that
            // into a false result.
            getFileWriter(File(POWER_CYCLE_PD_FILE_PATH)).use { fileWriter ->
                fileWriter.write(CONTENT_TO_WRITE)
                fileWriter.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        return true
    }

    private fun isPowerCycleEligible(): Boolean {
        return if (!configProvider.isRegisterApp) {
            // Power cycle is only available for Register app configuration
            false
        } else {
            // Eligible only when the USB manager's device list is empty, so a single attached
            // device of any kind blocks the power cycle.
            !isUsbDeviceConnected()
        }
    }

    private fun isUsbDeviceConnected(): Boolean {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        return usbManager.deviceList.isNotEmpty()
    }

    /**
     * Opens the file for overwrite, not append; the constructor throws an IOException when the
     * file cannot be opened for writing.
     */
    @Throws(IOException::class)
    fun getFileWriter(file: File): FileWriter {
        return FileWriter(file)
    }

    private companion object {
        const val POWER_CYCLE_PD_FILE_PATH = "/sys/devices/platform/soc@0/30800000.bus/30a30000.i2c/i2c-1/1-0008/power_cycle_pd"
        const val CONTENT_TO_WRITE = "1"
    }
}
