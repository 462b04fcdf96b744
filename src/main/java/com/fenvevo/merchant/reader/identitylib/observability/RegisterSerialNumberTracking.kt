/*
 * Sends a one-time analytics event carrying the device serial number, and uses a flag in
 * IdentityPreferencesManager to remember that it was sent.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import android.os.Build
import android.os.Bundle
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.android.logging.Log
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RegisterSerialNumberTracking @Inject constructor(private val analyticsTracker: Analytics, private val identityPreferencesManager: IdentityPreferencesManager) {

    /**
     * Build.getSerial throws SecurityException when the app lacks the needed permission. That case
     * is logged as a warning and an empty serial is returned instead.
     */
    private fun getSerialNumber(): String = try {
        Build.getSerial()
    } catch (e: SecurityException) {
        Log.w("getSerial(): " + e.message + ")")
        ""
    }

    /**
     * Allow only one occurrence of this event
     */
    fun trackRegisterSerialNumber() {
        if (identityPreferencesManager.isRegisterSerialNumberBeenTracked) return
        // The event is sent even when the serial is the empty fallback.
        Bundle().apply {
            putString(PARAM_SERIAL_NUMBER, getSerialNumber())
            analyticsTracker.trackEvent(EVENT_REGISTER_SERIAL_NUMBER, this)
        }
        // The flag is set only after trackEvent returns, so an exception there leaves it false and
        // a later call tries again.
        identityPreferencesManager.isRegisterSerialNumberBeenTracked = true
    }

    companion object {
        /**
         * The event name and parameter key in the Bundle sent to Analytics.
         */
        const val EVENT_REGISTER_SERIAL_NUMBER = "register_serial_number"
        const val PARAM_SERIAL_NUMBER = "serial_number"
    }
}
