/*
 * Decides whether a USB-attached reader can be connected by checking, in order, a local feature
 * flag, that any USB device is attached, and that an attached device with the expected vendor and
 * product ids exposes an interface of the expected class. Each check short-circuits to false, so
 * USB enumeration only runs when the flag is on.
 */
package com.fenvevo.merchant.reader.helpers

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.annotation.VisibleForTesting
import com.fenvevo.base.common.featureflag.FeatureUtils
import javax.inject.Inject

open class SoloUsbIdentifier @Inject constructor(
    val context: Context,
    val manager: UsbManager,
    val featureUtils: FeatureUtils
) {

    @VisibleForTesting
    open fun isEligibleToConnect(): Boolean {
        return when {
            !featureUtils.isFeatureEnabled(SOLO_REMOTE_FLAG_NAME) -> {
                false
            }
            !isAnyUsbDeviceConnected() -> {
                false
            }
            !isSoloUsbInterfaceFound() -> {
                false
            }

            else -> true
        }
    }

    @VisibleForTesting
    open fun isAnyUsbDeviceConnected(): Boolean {
        return manager.deviceList.isNotEmpty()
    }

    @VisibleForTesting
    private fun isSoloUsbInterfaceFound(): Boolean {
        // Only the first device that matches the vendor and product ids is inspected. Its
        // interfaces are scanned by index until one has the expected class, and false is returned
        // if no device matches or if none of its interfaces do.
        return manager.deviceList.values.firstOrNull { isSoloVendorAndProductId(it) }?.let { device ->
            for (i in 0 until device.interfaceCount) {
                if (isSoloInterface(device, i)) return true
            }
            false
        } ?: false
    }

    fun isSoloVendorAndProductId(device: UsbDevice): Boolean {
        return device.productId == SOLO_PRODUCT_ID && device.vendorId == SOLO_VENDOR_ID
    }

    @VisibleForTesting
    fun isSoloInterface(device: UsbDevice, interfaceIndex: Int): Boolean {
        return device.getInterface(interfaceIndex).interfaceClass == SOLO_USB_INTERFACE_CLASS
    }

    companion object {
        private const val SOLO_REMOTE_FLAG_NAME = "Solo over USB"
        const val SOLO_VENDOR_ID = 13403
        const val SOLO_PRODUCT_ID = 2
        const val SOLO_USB_INTERFACE_CLASS = 255
    }
}
