/*
 * Reads the hardware serial for register tagging, returning an empty string when the platform
 * refuses access with a SecurityException, which is logged.
 */
package com.fenvevo.base.analytics.observability.modifiers

import android.annotation.SuppressLint
import android.os.Build
import com.fenvevo.android.logging.Log

@SuppressLint("MissingPermission")
internal fun getDeviceSerial(): String {
    val serialNumber = try {
        Build.getSerial()
    } catch (exception: SecurityException) {
        Log.e(message = "getSerialNumber() SecurityException: " + exception.message + ")")
        null
    }
    return serialNumber.orEmpty()
}
