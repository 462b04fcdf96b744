/*
 * Builds the reader graph for SDK use entirely from a fixed module list instead of borrowing from
 * a Hilt application graph. The list covers the base-common, network and serialization modules,
 * the DaggerSDK modules, and the reader, reader-core and identity Hilt modules reused as plain
 * Dagger modules. The application Context is the only outside input. Because this component
 * extends ReaderComponent like the app component, DaggerHandler can store either one behind the
 * same type.
 */
package com.fenvevo.merchant.reader.di.dagger

import android.content.Context
import com.fenvevo.base.common.di.HiltBaseCommonConfigurationModule
import com.fenvevo.base.common.di.HiltBaseCommonEventBusModule
import com.fenvevo.base.common.di.HiltBaseCommonModule
import com.fenvevo.base.common.di.HiltBaseSerializationModule
import com.fenvevo.base.network.di.HiltBaseNetworkModule
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerNotificationCompatibilitySDKModule
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule
import com.fenvevo.merchant.reader.di.dagger.modules.stubs.DaggerSDKAnalyticsStubModule
import com.fenvevo.merchant.reader.di.dagger.modules.stubs.DaggerSDKIdentityStubModule
import com.fenvevo.merchant.reader.di.dagger.modules.stubs.DaggerSDKPrintStubModule
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesModule
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule
import com.fenvevo.merchant.reader.di.hilt.HiltReaderMobileDeviceModule
import com.fenvevo.merchant.reader.di.hilt.HiltReaderReceiptModule
import com.fenvevo.merchant.reader.identitylib.authlogin.di.HiltIdentityAuthEnvironmentModule
import com.fenvevo.merchant.reader.identitylib.authlogin.di.HiltIdentityLibAuthTokenModule
import com.fenvevo.reader.core.di.HiltReaderCoreModule
import dagger.BindsInstance
import dagger.Component
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * Component to add SDK module.
 * It provides the Application context that was passed in.
 */
@Singleton
@Component(modules = [HiltBaseCommonModule::class,
    HiltBaseCommonConfigurationModule::class,
    HiltBaseCommonEventBusModule::class,
    HiltBaseNetworkModule::class,
    HiltBaseSerializationModule::class,
    DaggerSDKIdentityStubModule::class,
    DaggerSDKAnalyticsStubModule::class,
    DaggerSDKPrintStubModule::class,
    DaggerSDKSingletonModule::class,
    DaggerNotificationCompatibilitySDKModule::class,
    HiltReaderReceiptModule::class,
    HiltReaderMobileDeviceModule::class,
    HiltReaderDependenciesSingletonModule::class,
    HiltReaderDependenciesModule::class,
    HiltReaderCoreModule::class,
    HiltIdentityLibAuthTokenModule::class,
    HiltIdentityAuthEnvironmentModule::class])
interface ReaderSDKSingletonComponent : ReaderComponent {

    @Component.Factory
    interface Factory {

        /** @return a [ReaderSDKSingletonComponent] with a [Context] passed in as [context]. **/
        fun create(@BindsInstance @ApplicationContext context: Context): ReaderSDKSingletonComponent

    }

}
