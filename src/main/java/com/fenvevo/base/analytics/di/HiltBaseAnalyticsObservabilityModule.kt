/*
 * Wires up the observability layer. ObservabilityWrapperImpl and FirebaseWrapperImpl are bound as
 * singletons to their interfaces. Eleven Modifier implementations are each added with @IntoSet to
 * one multibound Set<Modifier>. ObservabilityWrapperImpl receives that whole set and hands it to
 * the observability library at start-up, so the contents of this set decide which modifiers take
 * part.
 */
package com.fenvevo.base.analytics.di

import com.fenvevo.base.analytics.observability.FirebaseWrapper
import com.fenvevo.base.analytics.observability.FirebaseWrapperImpl
import com.fenvevo.base.analytics.observability.ObservabilityWrapper
import com.fenvevo.base.analytics.observability.ObservabilityWrapperImpl
import com.fenvevo.base.analytics.observability.modifiers.AppExceptionModifier
import com.fenvevo.base.analytics.observability.modifiers.AppMetricModifier
import com.fenvevo.base.analytics.observability.modifiers.AppModifier
import com.fenvevo.base.analytics.observability.modifiers.DeviceMetricModifier
import com.fenvevo.base.analytics.observability.modifiers.DeviceModifier
import com.fenvevo.base.analytics.observability.modifiers.LocaleModifier
import com.fenvevo.base.analytics.observability.modifiers.MerchantEnvironmentMetricModifier
import com.fenvevo.base.analytics.observability.modifiers.MerchantEnvironmentModifier
import com.fenvevo.base.analytics.observability.modifiers.NetworkModifier
import com.fenvevo.base.analytics.observability.modifiers.RegisterModifier
import com.fenvevo.base.analytics.observability.modifiers.RemoteConfigModifier
import com.fenvevo.observabilitylib.core.modifier.Modifier
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import javax.inject.Singleton

@Module
interface HiltBaseAnalyticsObservabilityModule {

    @Singleton
    @Binds
    fun bindObservabilityWrapper(
        observabilityWrapper: ObservabilityWrapperImpl
    ): ObservabilityWrapper

    @Singleton
    @Binds
    fun bindFirebaseWrapper(
        firebaseWrapper: FirebaseWrapperImpl
    ): FirebaseWrapper

    @IntoSet
    @Binds
    fun bindLocaleModifier(
        appModifier: LocaleModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindAppModifier(
        appModifier: AppModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindAppMetricModifier(
        appMetricModifier: AppMetricModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindDeviceModifier(
        deviceModifier: DeviceModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindDeviceMetricModifier(
        deviceMetricModifier: DeviceMetricModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindNetworkModifier(
        networkModifier: NetworkModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindMerchantEnvironmentModifier(
        merchantEnvironmentModifier: MerchantEnvironmentModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindMerchantEnvironmentMetricModifier(
        merchantEnvironmentMetricModifier: MerchantEnvironmentMetricModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindRemoteConfigModifier(
        remoteConfigModifier: RemoteConfigModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindAppExceptionModifier(
        appExceptionModifier: AppExceptionModifier
    ): Modifier

    @IntoSet
    @Binds
    fun bindRegisterModifier(
        registerModifier: RegisterModifier
    ): Modifier
}
