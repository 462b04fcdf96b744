/*
 * Runs delayed messages on the main thread for a location manager; a message with code 0, posted
 * through sendEmptyMessageDelayed and cancelable with removeMessages, stops that manager's
 * location updates.
 */
package com.fenvevo.base.common.location

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class AndroidLocationManagerHandler(
    androidLocationManager: AndroidLocationManager,
) : LocationManagerHandler {
    /**
     * Returning true marks each message as handled by this callback.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg); true }
    /**
     * Held weakly so a pending message does not keep the manager alive; if the manager is
     * collected first, handleMessage does nothing.
     */
    private val androidLocationManagerRef: WeakReference<AndroidLocationManager> =
        WeakReference(androidLocationManager)

    override fun handleMessage(msg: Message) {
        val locationManager = androidLocationManagerRef.get()
        if (locationManager != null) {
            when (msg.what) {
                0 -> locationManager.stopLocationUpdates()
            }
        }
    }

    override fun removeMessages(what: Int) {
        handler.removeMessages(what)
    }

    override fun sendEmptyMessageDelayed(what: Int, delayMillis: Long) =
        handler.sendEmptyMessageDelayed(what, delayMillis)
}
