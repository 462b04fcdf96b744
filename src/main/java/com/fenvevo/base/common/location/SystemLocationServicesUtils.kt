package com.fenvevo.base.common.location

/** The location providers of the system's location manager. */
object SystemLocationServicesUtils {

    @JvmStatic
    fun getEnabledProviders(locationManager: android.location.LocationManager): Collection<String> =
        locationManager.getProviders(true)

    @JvmStatic
    fun getAllProviders(locationManager: android.location.LocationManager): Collection<String> =
        locationManager.allProviders
}
