/*
 * Shows a short toast that the user cannot dismiss, at the bottom of the screen, reporting whether
 * a USB reader connected, failed to connect or was disconnected. showToast maps each
 * ConnectionState to a notification style and a message resource, builds a themed toast through
 * the design library, lifts it off the bottom edge and shows it. The work runs on the main
 * dispatcher from the injected CoroutinesDispatcherProvider, so callers may invoke it from any
 * coroutine.
 */
package com.fenvevo.merchant.reader.plugandplay

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.widget.Toast
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.designlib.circuitui.components.SumUpNotification
import com.fenvevo.designlib.circuitui.components.SumUpToastConfig
import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle
import com.fenvevo.merchant.reader.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.withContext

class UsbPlugAndPlayToastHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) {

    /**
     * Switches to the main dispatcher because Android toasts must be created and shown on a thread
     * with a Looper; the call returns once show is requested, not when the toast disappears.
     */
    suspend fun showToast(connectionState: ConnectionState) = withContext(dispatcherProvider.main) {
        // The when is used as an expression, so it must cover every enum value; adding a
        // ConnectionState will not compile until it gets a style and message here. Success uses
        // the Confirm style, while failure and disconnect both use Notify.
        val (toastStyle, messageRes) = when (connectionState) {
            ConnectionState.USB_CONNECTION_SUCCESSFUL -> SumUpNotificationToastStyle.Confirm to R.string.sumup_solo_plug_and_play_connection_success_message
            ConnectionState.USB_CONNECTION_FAILED -> SumUpNotificationToastStyle.Notify to R.string.sumup_solo_plug_and_play_connection_failure_message
            ConnectionState.USB_DISCONNECTED -> SumUpNotificationToastStyle.Notify to R.string.sumup_solo_plug_and_play_connection_disconnected_message
        }

        // Wraps the application context in the app's theme style so the toast's views resolve
        // themed attributes; the message text is still read from the plain context.
        val themedContext = ContextThemeWrapper(context, R.style.SumUpTheme)
        val toastConfig = SumUpToastConfig(
            style = toastStyle,
            description = context.resources.getString(messageRes),
            dismissibleByUser = false
        )

        val toast: Toast = SumUpNotification.toast(context = themedContext, toastConfig)
        // Anchors the toast to the bottom edge with no horizontal offset; getDimension returns
        // pixels as a float, so a value of 64.5 becomes a 64 px vertical offset.
        toast.setGravity(
            Gravity.BOTTOM,
            0,
            context.resources.getDimension(R.dimen.margin_16x).toInt()
        )
        toast.show()
    }

    enum class ConnectionState {
        // Communication was successfully established
        USB_CONNECTION_SUCCESSFUL,

        // Wasn't able to establish communication
        USB_CONNECTION_FAILED,

        // USB was disconnected
        USB_DISCONNECTED
    }
}
