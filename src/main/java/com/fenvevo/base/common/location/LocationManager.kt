package com.fenvevo.base.common.location

import android.app.Activity
import android.location.Location

/** Finds the device's location and tells whether location services are on. */
interface LocationManager {

    fun hasRecentLocation(): Boolean

    fun getLatestLocation(): Location?

    fun areLocationServicesEnabled(locationStatusListener: LocationStatusListener, activity: Activity)

    fun startLocationScanning(isRequiredLocation: Boolean)

    fun endLocationScanning()

    fun requestLocationUpdates()

    fun getLastKnownLocation(locationAvailableListener: LocationAvailableListener)

    fun interface LocationStatusListener {
        fun onStatus(enabled: Boolean, resolvable: Boolean)
    }

    interface LocationAvailableListener {
        fun onLocationSuccess(location: Location?)

        fun onLocationFailure(message: String?)
    }
}
