/*
 * Supplies reader-wide singletons: an affiliate helper, a print-failure message mapper, the
 * JSON-RPC reader client, a location manager, the system USB manager and the order model, plus an
 * unscoped USB permission check. Callers ask for interfaces such as JsonRpcReaderClient or
 * LocationManager without knowing which class was built. The location manager is chosen once, at
 * creation time, from what the device offers, and then stays fixed for the component's lifetime.
 */
package com.fenvevo.merchant.reader.di.hilt

import android.content.Context
import android.hardware.usb.UsbManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.base.common.affiliate.AffiliateHelper
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.base.common.location.AndroidLocationManager
import com.fenvevo.base.common.location.GoogleLocationServicesManager
import com.fenvevo.base.common.location.LocationHelper
import com.fenvevo.base.common.location.LocationManager
import com.fenvevo.base.common.location.LocationServicesHealthTracker
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcHttpReaderClient
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient
import com.fenvevo.merchant.reader.models.OrderModel
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissions
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissionsUseCase
import com.fenvevo.merchant.reader.print.PrintFailureReasonMessageMapper
import com.fenvevo.print.contract.helper.FailureReasonStringMapper
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
internal interface HiltReaderDependenciesSingletonModule {
    @Binds
    @Singleton
    fun bindAffiliateHelper(affiliateHelper: ReaderAffiliateHelper): AffiliateHelper

    /**
     * Unlike its neighbours, this binding is left unscoped, so CheckUsbPermissionsUseCase is
     * shared only if that class is scoped itself.
     */
    @Binds
    fun bindCheckUsbPermissions(checkUsbPermissions: CheckUsbPermissionsUseCase): CheckUsbPermissions

    @Binds
    @Singleton
    fun bindFailuresReasonStringMapper(failureReasonStringMapper: PrintFailureReasonMessageMapper): FailureReasonStringMapper

    companion object {
        @Singleton
        @Provides
        fun provideJsonRpcHttpReaderClient(
            analytics: Analytics,
            observabilityAdapter: ReaderObservabilityAdapterApi,
            jsonRpcLogger: JsonRpcLogger,
            httpclient: OkHttpClient,
            deviceInformation: DeviceInformation,
            environmentHandler: EnvironmentHandler,
        ): JsonRpcReaderClient {
            // The arguments pass straight through in the constructor's order. Because the binding
            // is a singleton, every caller shares this client and the one OkHttpClient it holds.
            return JsonRpcHttpReaderClient(
                analytics,
                observabilityAdapter,
                jsonRpcLogger,
                httpclient,
                deviceInformation,
                environmentHandler,
            )
        }

        @Singleton
        @Provides
        fun provideLocationManager(
            context: Context,
            locationServicesHealthTracker: LocationServicesHealthTracker,
            configProvider: ConfigProvider,
        ): LocationManager {
            // The platform type is written out in full because the imported LocationManager is the
            // app's own interface, not the system service.
            val androidLocationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
            // The platform-backed manager is the fallback. It is kept whenever either check below
            // fails, and it is the only implementation that receives configProvider.
            var locationManager: LocationManager =
                AndroidLocationManager(androidLocationManager, configProvider)

            // Prefer Google location services when Play Services are available
            if (LocationHelper.hasGoogleLocationServicesAPI()) {
                val apiAvailability = GoogleApiAvailability.getInstance()
                val resultCode =
                    apiAvailability.isGooglePlayServicesAvailable(context)

                // Any other result code, such as services missing or needing an update, leaves the
                // platform manager in place. For example, a device without Play Services ends up
                // with AndroidLocationManager.
                if (resultCode == ConnectionResult.SUCCESS) {
                    val googleApiClient =
                        LocationServices.getFusedLocationProviderClient(context)
                    val settingsClient = LocationServices.getSettingsClient(context)

                    // The Google path still gets the platform manager and the health tracker, but
                    // it does not get configProvider.
                    locationManager = GoogleLocationServicesManager(
                        settingsClient,
                        googleApiClient,
                        androidLocationManager,
                        locationServicesHealthTracker,
                    )
                }
            }

            return locationManager
        }

        @Singleton
        @Provides
        fun provideUsbManager(@ApplicationContext context: Context): UsbManager {
            // This takes the application-qualified context, so the cached UsbManager is tied to
            // the application rather than to a shorter-lived context.
            return context.getSystemService(Context.USB_SERVICE) as UsbManager
        }

        @Singleton
        @Provides
        fun provideOrderModel(): OrderModel {
            // The singleton binding caches the object returned by OrderModel.Instance(), so it is
            // fetched only once per component.
            return OrderModel.Instance()
        }
    }
}
