/*
 * Assembles a JsonRpcReaderClient from six collaborators: analytics, an observability adapter, a
 * JSON-RPC logger, an OkHttpClient, device information and an environment handler. Each is held as
 * a Provider and resolved only when get() runs. The values are then handed to the singleton module
 * companion, whose result is checked for null. The static provideJsonRpcHttpReaderClient takes the
 * same six values directly, for callers that already have them.
 */
package com.fenvevo.merchant.reader.di.hilt;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HiltReaderDependenciesSingletonModule_Companion_ProvideJsonRpcHttpReaderClientFactory implements Factory<JsonRpcReaderClient> {
    private final Provider<Analytics> analyticsProvider;

    private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

    private final Provider<JsonRpcLogger> jsonRpcLoggerProvider;

    private final Provider<OkHttpClient> httpclientProvider;

    private final Provider<DeviceInformation> deviceInformationProvider;

    private final Provider<EnvironmentHandler> environmentHandlerProvider;

    /**
     * Stores the providers without calling them, so building the factory resolves nothing and
     * cannot fail on a missing dependency.
     */
    public HiltReaderDependenciesSingletonModule_Companion_ProvideJsonRpcHttpReaderClientFactory(
            Provider<Analytics> analyticsProvider,
            Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
            Provider<JsonRpcLogger> jsonRpcLoggerProvider,
            Provider<OkHttpClient> httpclientProvider,
            Provider<DeviceInformation> deviceInformationProvider,
            Provider<EnvironmentHandler> environmentHandlerProvider) {
        this.analyticsProvider = analyticsProvider;
        this.observabilityAdapterProvider = observabilityAdapterProvider;
        this.jsonRpcLoggerProvider = jsonRpcLoggerProvider;
        this.httpclientProvider = httpclientProvider;
        this.deviceInformationProvider = deviceInformationProvider;
        this.environmentHandlerProvider = environmentHandlerProvider;
    }

    public static HiltReaderDependenciesSingletonModule_Companion_ProvideJsonRpcHttpReaderClientFactory create(
            Provider<Analytics> analyticsProvider,
            Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
            Provider<JsonRpcLogger> jsonRpcLoggerProvider,
            Provider<OkHttpClient> httpclientProvider,
            Provider<DeviceInformation> deviceInformationProvider,
            Provider<EnvironmentHandler> environmentHandlerProvider) {
        // Equivalent to calling the constructor, and returns a new instance on each call.
        return new HiltReaderDependenciesSingletonModule_Companion_ProvideJsonRpcHttpReaderClientFactory(analyticsProvider, observabilityAdapterProvider, jsonRpcLoggerProvider, httpclientProvider, deviceInformationProvider, environmentHandlerProvider);
    }

    public static JsonRpcReaderClient provideJsonRpcHttpReaderClient(Analytics analytics, ReaderObservabilityAdapterApi observabilityAdapter, JsonRpcLogger jsonRpcLogger, OkHttpClient httpclient, DeviceInformation deviceInformation, EnvironmentHandler environmentHandler) {
        // The six values go to the companion in the same order they were received. A null client
        // triggers a NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(HiltReaderDependenciesSingletonModule.Companion.provideJsonRpcHttpReaderClient(analytics, observabilityAdapter, jsonRpcLogger, httpclient, deviceInformation, environmentHandler));
    }

    @Override
    public JsonRpcReaderClient get() {
        // Providers are invoked left to right, analytics first and environment handler last, so
        // any side effects of resolving them occur in that order. Nothing is cached between calls.
        return provideJsonRpcHttpReaderClient(analyticsProvider.get(), observabilityAdapterProvider.get(), jsonRpcLoggerProvider.get(), httpclientProvider.get(), deviceInformationProvider.get(), environmentHandlerProvider.get());
    }
}
