/*
 * Asks Android for access to a USB device and suspends until the answer arrives, giving up with
 * false after a timeout. invoke stores the device, the continuation and the UsbManager in fields.
 * The broadcast receiver later reads them in handlePermissionResult, which unregisters the
 * receiver and resumes the waiting caller. If no USB device is connected it returns false at once,
 * and if access is already held it returns true without asking.
 */
package com.fenvevo.merchant.reader.plugandplay

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import com.fenvevo.android.logging.Log
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class CheckUsbPermissionsUseCase @Inject constructor(
    private val context: Context,
    private val soloUsbIdentifier: SoloUsbIdentifier
) : CheckUsbPermissions {

    /**
     * Set by each invoke call and read when the permission broadcast arrives, so they describe
     * only the latest request.
     */
    private lateinit var usbDevice: UsbDevice
    private lateinit var continuation: CancellableContinuation<Boolean>
    private lateinit var usbManager: UsbManager

    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ACTION_USB_PERMISSION == intent.action) {
                // A missing extra counts as denied.
                val permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                handlePermissionResult(permission)
            }
        }
    }

    private fun handlePermissionResult(permissionGranted: Boolean) {
        // The device's current permission is checked as well, so the result is true if either
        // source reports access.
        val result: Boolean = isPermissionGranted(usbDevice) || permissionGranted

        // Unregisters before resuming so the receiver is not left registered once the caller has
        // its answer.
        unregister()
        continuation.resume(value = result, onCancellation = {})
    }

    private fun isPermissionGranted(usbDevice: UsbDevice): Boolean {
        return usbManager.hasPermission(usbDevice)
    }

    private fun register() {
        val usbPermissionIntentFilter = IntentFilter(ACTION_USB_PERMISSION)
        // The answer comes through the app's own pending intent: the receiver need not be exported, and from
        // Android 14 one of the two flags must be given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, usbPermissionIntentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(usbReceiver, usbPermissionIntentFilter)
        }
    }

    private fun requestForUsbPermissions(device: UsbDevice) {
        register()

        // Request code 0 and a fixed action mean every request reuses the same pending intent.
        val flags = PendingIntent.FLAG_IMMUTABLE
        val permissionIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(ACTION_USB_PERMISSION),
            flags
        )

        // The system shows the permission dialog, and the answer comes back as a broadcast that
        // usbReceiver handles.
        usbManager.requestPermission(device, permissionIntent)
    }

    internal fun unregister() {
        context.unregisterReceiver(usbReceiver)
    }

    override suspend operator fun invoke(device: UsbDevice): Boolean {
        this.usbDevice = device

        // If no answer comes in time, withTimeoutOrNull cancels the wait and yields null, which
        // the elvis turns into false; a dialog left open for 30 seconds gives false.
        return withTimeoutOrNull(REQUEST_USB_PERMISSIONS_TIMEOUT_MILLIS) {
            suspendCancellableCoroutine { cont ->
                continuation = cont
                this@CheckUsbPermissionsUseCase.usbManager =
                    context.getSystemService(Context.USB_SERVICE) as UsbManager

                // Checked first so that no dialog is requested when nothing is plugged in.
                val isAnyUsbDeviceConnected = soloUsbIdentifier.isAnyUsbDeviceConnected()
                if (!isAnyUsbDeviceConnected) {
                    continuation.resume(
                        value = false,
                        onCancellation = { Log.w("Coroutine cancelled") })
                } else {
                    if (isPermissionGranted(device)) {
                        continuation.resume(
                            value = true,
                            onCancellation = { Log.w("Coroutine cancelled") })
                    } else {
                        requestForUsbPermissions(device)
                        // A timeout or caller cancellation removes the receiver here, since
                        // handlePermissionResult then never runs.
                        continuation.invokeOnCancellation { unregister() }
                    }
                }
            }
        } ?: false
    }

    private companion object {
        const val ACTION_USB_PERMISSION = "com.fenvevo.merchant.USB_PERMISSION"
        /**
         * Thirty seconds for the user to answer the permission dialog.
         */
        const val REQUEST_USB_PERMISSIONS_TIMEOUT_MILLIS = 30_000L
    }

}
