/*
 * Detects a USB-attached Solo device and reports the outcome on the event bus. discover()
 * refreshes the cached device and posts a failure event when no USB device, or no eligible Solo
 * device, is present. Otherwise it launches a background permission check that posts either a
 * connection event or a permission-denied failure. isPermissionGranted() answers synchronously
 * through UsbManager and posts no events. Both public methods overwrite the shared device field.
 */
package com.fenvevo.merchant.reader.controllers

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.fenvevo.android.logging.Log
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.events.UsbConnectionEvent
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent.Reason.NO_SOLO_USB_DEVICE
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent.Reason.NO_USB_DEVICE
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent.Reason.PERMISSION_DENIED
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissions
import com.fenvevo.merchant.reader.util.ReaderOSUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class UsbDiscoveryController @Inject constructor(
    private val context: Context,
    private val usbManager: UsbManager,
    private val eventBusWrapper: EventBusWrapper,
    private val readerOsUtils: ReaderOSUtils,
    private val soloUsbIdentifier: SoloUsbIdentifier,
    private val checkUsbPermissionsUseCase: CheckUsbPermissions,
    dispatcherProvider: CoroutinesDispatcherProvider
) {
    /**
     * Seeded at construction and reassigned by both public methods, so it holds the latest lookup;
     * it can be null.
     */
    var device: UsbDevice? = readerOsUtils.retrieveConnectedUsbDevice(context)
    /**
     * SupervisorJob keeps one failed permission check from cancelling later launches; work runs on
     * the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + dispatcherProvider.io)

    private fun handleUsbPermission() {
        // A null device returns here and posts no event. The local copy means a later reassignment
        // of device cannot change which device this coroutine checks.
        val usbDevice = device ?: return
        coroutineScope.launch {
            val permissionGranted = checkUsbPermissionsUseCase(usbDevice)
            if (permissionGranted) {
                eventBusWrapper.postEvent(UsbConnectionEvent())
            } else {
                eventBusWrapper.postEvent(
                    UsbConnectionFailedEvent(PERMISSION_DENIED)
                )
            }
        }
    }

    fun discover() {
        device = readerOsUtils.retrieveConnectedUsbDevice(context)

        if (!soloUsbIdentifier.isAnyUsbDeviceConnected()) {
            eventBusWrapper.postEvent(UsbConnectionFailedEvent(NO_USB_DEVICE))
            return
        }

        if (!soloUsbIdentifier.isEligibleToConnect()) {
            Log.w("UsbDevice plugged in is not Solo")
            eventBusWrapper.postEvent(UsbConnectionFailedEvent(NO_SOLO_USB_DEVICE))
            return
        }

        handleUsbPermission()
    }

    fun isPermissionGranted(): Boolean {
        if (!soloUsbIdentifier.isAnyUsbDeviceConnected()) {
            return false
        }
        device = readerOsUtils.retrieveConnectedUsbDevice(context)
        return usbManager.hasPermission(device)
    }
}
