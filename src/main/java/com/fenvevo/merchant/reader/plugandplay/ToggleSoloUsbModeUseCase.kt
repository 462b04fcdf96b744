/*
 * Sends a "TOGGLE_USB" command with the device locale to a reader over a USB cable. invoke
 * attaches a callback to a UsbTransportListenerStub, then opens a UsbCableTransport on that stub.
 * When the stub reports the transport ready, the command bytes are sent. The coroutine resumes
 * with true once the message is sent, or false on error, and then detaches the callback.
 */
package com.fenvevo.merchant.reader.plugandplay

import android.content.Context
import com.fenvevo.android.logging.Log
import com.fenvevo.reader.core.pinplus.transport.UsbCableTransport
import com.fenvevo.reader.core.utils.HexUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

class ToggleSoloUsbModeUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Builds "TOGGLE_USB:lang=<language>-<country>" as UTF-8 bytes. For example, the locale fr_FR
     * gives "TOGGLE_USB:lang=fr-FR", and en_UK gives "TOGGLE_USB:lang=en-GB".
     */
    fun getToggleUSbCommand(): ByteArray {
        val locale = Locale.getDefault()
        val language = locale.language + "-" + (
            if (locale.country == "UK") "GB" else
                locale.country
            )
        val arg = "TOGGLE_USB:lang=$language"
        val bytes = arg.toByteArray(Charsets.UTF_8)
        Log.d { "Toggle usb command: ${HexUtils.bsToString(bytes)}" }
        return bytes
    }

    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine {
        val stub = UsbTransportListenerStub()
        // Assigned once the listener is registered on the stub
        var cableTransport: UsbCableTransport? = null

        val usbTransportCallback = object : UsbTransportListenerStub.UsbTransportCallback {
            val onCancelLogMsg =
                "Failed to resume with result because coroutine was cancelled"

            fun removeCallback() {
                stub.callback = null
            }

            override fun onTransportReady() {
                val toggleUSbCommand = getToggleUSbCommand()
                cableTransport?.sendData(toggleUSbCommand)
            }

            override fun onError() {
                it.resume(false) {
                    Log.w(onCancelLogMsg)
                }
                // Detaching after resuming stops later stub events from reaching this
                // continuation, which has already been resumed.
                removeCallback()
            }

            override fun onMessageSent() {
                it.resume(true) {
                    Log.w(onCancelLogMsg)
                }
                removeCallback()
            }
        }

        // The callback is set before the transport is built, so events raised by the new transport
        // reach it.
        stub.callback = usbTransportCallback

        cableTransport = UsbCableTransport(context, stub)

        // On cancellation only the callback is detached; later transport events are then not
        // delivered to this callback.
        it.invokeOnCancellation {
            usbTransportCallback.removeCallback()
        }
    }
}
