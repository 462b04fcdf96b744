package com.fenvevo.merchant.reader.plugandplay

import android.hardware.usb.UsbDevice
import com.fenvevo.android.logging.Log
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.featureflag.FeatureUtils
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A controller class responsible for handling USB plug-and-play functionality for Solo devices.
 * This class manages USB device connections, disconnections, and permissions while providing
 * user feedback through toast notifications.
 *
 * @property featureUtils Utility for checking feature flags and feature availability
 * @property configProvider Provides app configuration settings
 * @property soloUsbIdentifier Identifies and validates Solo USB devices
 * @property toastHelper Manages user notifications via toasts
 * @property connectUSBCardReaderUseCase Handles USB card reader connection logic
 * @property checkUsbPermissionsUseCase Checks USB permissions
 * @property dispatcherProvider Provider for coroutine dispatchers
 */
class UsbPlugAndPlayController @Inject constructor(
    private val featureUtils: FeatureUtils,
    private val configProvider: ConfigProvider,
    private val soloUsbIdentifier: SoloUsbIdentifier,
    private val toastHelper: UsbPlugAndPlayToastHelper,
    private val connectUSBCardReaderUseCase: ConnectUSBCardReaderUseCase,
    private val checkUsbPermissionsUseCase: CheckUsbPermissionsUseCase,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : UsbPlugAndPlay {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later connect or
     * disconnect events still run. Work runs on the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + dispatcherProvider.io)

    /**
     * Checks if Solo plug-and-play functionality is enabled based on feature flags
     * and app configuration. This includes checks for:
     * - Solo Plug and Play feature flag
     * - Solo over USB feature flag
     * - Register app configuration
     *
     * @return true if all conditions are met for Solo plug-and-play functionality
     */
    private fun isSoloPlugAndPlayEnabled(): Boolean {
        val isSoloPlugAndPlayFeatureEnabled = featureUtils.isFeatureEnabled(SOLO_PLUG_AND_PLAY)
        val isSoloOverUsbFeatureEnabled = featureUtils.isFeatureEnabled(SOLO_OVER_USB)
        val isRegisterApp = configProvider.isRegisterApp
        // All three must hold. If either feature flag is off or the app is not the register app,
        // plug-and-play stays inactive and both the connect and disconnect handlers return early.
        val result = isSoloPlugAndPlayFeatureEnabled && isSoloOverUsbFeatureEnabled && isRegisterApp
        Log.d { "isSoloPlugAndPlayEnabled = [ $result ]" }
        return result
    }

    /**
     * Shows appropriate user notification based on operation result.
     * Displays success or failure toast messages using toastHelper.
     *
     * @param result The result of the attempted operation
     */
    private suspend fun showUserNotification(result: Result<Any>) {
        // Only success or failure matters here; the value inside the Result is ignored.
        val connectionState = if (result.isSuccess) {
            UsbPlugAndPlayToastHelper.ConnectionState.USB_CONNECTION_SUCCESSFUL
        } else {
            UsbPlugAndPlayToastHelper.ConnectionState.USB_CONNECTION_FAILED
        }
        toastHelper.showToast(connectionState)
    }

    /**
     * Handles USB device disconnection events.
     * Shows a disconnection notification if plug-and-play is enabled.
     *
     * @param usbDevice The disconnected USB device
     */
    override fun handleSoloUsbDisconnection(usbDevice: UsbDevice) {
        // The disconnect toast is shown for any device passed in. This method does not check
        // isSolo itself.
        if (!isSoloPlugAndPlayEnabled()) return
        coroutineScope.launch {
            toastHelper.showToast(UsbPlugAndPlayToastHelper.ConnectionState.USB_DISCONNECTED)
        }
    }

    /**
     * Checks if the given USB device is a Solo device based on vendor and product IDs.
     *
     * @param usbDevice The USB device to check
     * @return true if the device is a Solo device
     */
    override fun isSolo(usbDevice: UsbDevice): Boolean {
        val isSoloDevice = soloUsbIdentifier.isSoloVendorAndProductId(usbDevice)
        Log.d { "isSolo vendor and product id = [ $isSoloDevice ]" }
        return isSoloDevice
    }

    /**
     * Initiates USB connection with a Solo device if plug-and-play is enabled.
     * Handles permission checks and connection logic.
     *
     * @param usbDevice The USB device to connect to
     */
    override fun startSoloUsbConnection(usbDevice: UsbDevice) {
        Log.d { "startSoloUsbConnection: $usbDevice" }
        // Checks are ordered from cheapest to costliest. The flag and eligibility checks run
        // synchronously, and the permission check and connection only run inside the coroutine.
        if (!isSoloPlugAndPlayEnabled()) return
        val isEligibleToConnect = soloUsbIdentifier.isEligibleToConnect()
        Log.d { "isEligibleToConnect: $isEligibleToConnect" }
        if (!isEligibleToConnect) return
        coroutineScope.launch {
            val isPermissionGranted = checkUsbPermissionsUseCase.invoke(usbDevice)
            Log.d { "isPermissionGranted: $isPermissionGranted" }
            // When permission is denied, the method stops silently with no toast. Only an actual
            // connection attempt produces a success or failure notification.
            if (!isPermissionGranted) return@launch
            val resultOfCardReaderConnection = connectUSBCardReaderUseCase.invoke()
            showUserNotification(resultOfCardReaderConnection)
        }
    }

    companion object {
        /**
         * These strings are the feature flag keys passed to FeatureUtils, so their exact text must
         * match the flag names.
         */
        private const val SOLO_PLUG_AND_PLAY = "Solo Plug and Play"
        private const val SOLO_OVER_USB = "Solo over USB"
    }
}
