/*
 * Dagger factory that builds JsonRpcHttpReaderClient from six injected providers. get() calls each
 * provider once and passes the results to newInstance, so every get() yields a fresh client. That
 * client's constructor then derives a new base OkHttpClient from whatever the OkHttpClient
 * provider returns. create only stores the providers, while newInstance builds directly from
 * supplied values.
 */
package com.fenvevo.merchant.reader.jsonRpcUtilities;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Holds providers rather than values, so no dependency is resolved until get() runs, and each
 * get() resolves them again.
 */
public final class JsonRpcHttpReaderClient_Factory implements Factory<JsonRpcHttpReaderClient> {
  private final Provider<Analytics> analyticsTrackerProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  private final Provider<JsonRpcLogger> jsonRpcLoggerProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<DeviceInformation> deviceInformationProvider;

  private final Provider<EnvironmentHandler> environmentHandlerProvider;

  public JsonRpcHttpReaderClient_Factory(Provider<Analytics> analyticsTrackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<JsonRpcLogger> jsonRpcLoggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<DeviceInformation> deviceInformationProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
    this.jsonRpcLoggerProvider = jsonRpcLoggerProvider;
    this.httpClientProvider = httpClientProvider;
    this.deviceInformationProvider = deviceInformationProvider;
    this.environmentHandlerProvider = environmentHandlerProvider;
  }

  @Override
  public JsonRpcHttpReaderClient get() {
    // Argument order must match the JsonRpcHttpReaderClient constructor: analytics, observability
    // adapter, logger, HTTP client, device information, environment handler.
    return newInstance(analyticsTrackerProvider.get(), observabilityAdapterProvider.get(),
        jsonRpcLoggerProvider.get(), httpClientProvider.get(), deviceInformationProvider.get(),
        environmentHandlerProvider.get());
  }

  public static JsonRpcHttpReaderClient_Factory create(
      Provider<Analytics> analyticsTrackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<JsonRpcLogger> jsonRpcLoggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<DeviceInformation> deviceInformationProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    return new JsonRpcHttpReaderClient_Factory(analyticsTrackerProvider,
        observabilityAdapterProvider, jsonRpcLoggerProvider, httpClientProvider,
        deviceInformationProvider, environmentHandlerProvider);
  }

  /**
   * Used by get() and also callable with ready-made instances; each call runs the client
   * constructor, including its proxy-mode setup.
   */
  public static JsonRpcHttpReaderClient newInstance(Analytics analyticsTracker,
      ReaderObservabilityAdapterApi observabilityAdapterApi, JsonRpcLogger jsonRpcLogger,
      OkHttpClient httpClient, DeviceInformation deviceInformation,
      EnvironmentHandler environmentHandler) {
    return new JsonRpcHttpReaderClient(analyticsTracker, observabilityAdapterApi, jsonRpcLogger,
        httpClient, deviceInformation, environmentHandler);
  }
}
