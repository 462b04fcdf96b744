package com.fenvevo.base.analytics.observability.exporters.otel;

import com.fenvevo.base.analytics.observability.exporters.otel.span.NetworkTracingSpanController;
import com.fenvevo.observabilitylib.ObservabilityProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.opentelemetry.sdk.OpenTelemetrySdk;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkTracingSpanInterceptor_Factory implements Factory<NetworkTracingSpanInterceptor> {
  private final Provider<NetworkTracingSpanController> networkTracingSpanControllerProvider;

  private final Provider<OpenTelemetrySdk> openTelemetrySdkProvider;

  private final Provider<ObservabilityProvider> observabilityProvider;

  public NetworkTracingSpanInterceptor_Factory(
      Provider<NetworkTracingSpanController> networkTracingSpanControllerProvider,
      Provider<OpenTelemetrySdk> openTelemetrySdkProvider,
      Provider<ObservabilityProvider> observabilityProvider) {
    this.networkTracingSpanControllerProvider = networkTracingSpanControllerProvider;
    this.openTelemetrySdkProvider = openTelemetrySdkProvider;
    this.observabilityProvider = observabilityProvider;
  }

  @Override
  public NetworkTracingSpanInterceptor get() {
    return newInstance(networkTracingSpanControllerProvider.get(), openTelemetrySdkProvider.get(), observabilityProvider.get());
  }

  public static NetworkTracingSpanInterceptor_Factory create(
      Provider<NetworkTracingSpanController> networkTracingSpanControllerProvider,
      Provider<OpenTelemetrySdk> openTelemetrySdkProvider,
      Provider<ObservabilityProvider> observabilityProvider) {
    return new NetworkTracingSpanInterceptor_Factory(networkTracingSpanControllerProvider, openTelemetrySdkProvider, observabilityProvider);
  }

  public static NetworkTracingSpanInterceptor newInstance(
      NetworkTracingSpanController networkTracingSpanController,
      OpenTelemetrySdk openTelemetrySdk, ObservabilityProvider observabilityProvider) {
    return new NetworkTracingSpanInterceptor(networkTracingSpanController, openTelemetrySdk, observabilityProvider);
  }
}
