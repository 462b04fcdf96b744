/*
 * Builds a LocationManager from an Android Context, a LocationServicesHealthTracker and a
 * ConfigProvider, each pulled from its Provider when get() is called. The module companion does
 * the construction. This factory only gathers the inputs in order and rejects a null result.
 */
package com.fenvevo.merchant.reader.di.hilt;

import android.content.Context;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.base.common.location.LocationServicesHealthTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory implements Factory<LocationManager> {
    private final Provider<Context> contextProvider;

    private final Provider<LocationServicesHealthTracker> locationServicesHealthTrackerProvider;

    /**
     * Despite its name, this field is a Provider of a ConfigProvider, not the ConfigProvider
     * itself, and get() unwraps it.
     */
    private final Provider<ConfigProvider> configProvider;

    public HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory(
            Provider<Context> contextProvider,
            Provider<LocationServicesHealthTracker> locationServicesHealthTrackerProvider,
            Provider<ConfigProvider> configProvider) {
        this.contextProvider = contextProvider;
        this.locationServicesHealthTrackerProvider = locationServicesHealthTrackerProvider;
        this.configProvider = configProvider;
    }

    public static HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory create(
            Provider<Context> contextProvider,
            Provider<LocationServicesHealthTracker> locationServicesHealthTrackerProvider,
            Provider<ConfigProvider> configProvider) {
        // Each call yields a fresh factory bound to the given providers, and nothing is resolved
        // yet.
        return new HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory(contextProvider, locationServicesHealthTrackerProvider, configProvider);
    }

    public static LocationManager provideLocationManager(Context context,
            LocationServicesHealthTracker locationServicesHealthTracker,
            ConfigProvider configProvider) {
        // If the companion returns null, checkNotNullFromProvides throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(HiltReaderDependenciesSingletonModule.Companion.provideLocationManager(context, locationServicesHealthTracker, configProvider));
    }

    @Override
    public LocationManager get() {
        // Resolves the context, then the health tracker, then the config, and calls the companion
        // anew on every invocation.
        return provideLocationManager(contextProvider.get(), locationServicesHealthTrackerProvider.get(), configProvider.get());
    }
}
