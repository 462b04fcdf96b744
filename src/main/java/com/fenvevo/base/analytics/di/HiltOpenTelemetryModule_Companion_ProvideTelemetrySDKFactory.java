package com.fenvevo.base.analytics.di;

import com.fenvevo.base.analytics.observability.exporters.otel.OtelAppConfigurator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.opentelemetry.sdk.OpenTelemetrySdk;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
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
public final class HiltOpenTelemetryModule_Companion_ProvideTelemetrySDKFactory implements Factory<OpenTelemetrySdk> {
  private final Provider<OtelAppConfigurator> otelAppConfiguratorProvider;

  public HiltOpenTelemetryModule_Companion_ProvideTelemetrySDKFactory(
      Provider<OtelAppConfigurator> otelAppConfiguratorProvider) {
    this.otelAppConfiguratorProvider = otelAppConfiguratorProvider;
  }

  @Override
  public OpenTelemetrySdk get() {
    return provideTelemetrySDK(otelAppConfiguratorProvider.get());
  }

  public static HiltOpenTelemetryModule_Companion_ProvideTelemetrySDKFactory create(
      Provider<OtelAppConfigurator> otelAppConfiguratorProvider) {
    return new HiltOpenTelemetryModule_Companion_ProvideTelemetrySDKFactory(otelAppConfiguratorProvider);
  }

  public static OpenTelemetrySdk provideTelemetrySDK(OtelAppConfigurator otelAppConfigurator) {
    return HiltOpenTelemetryModule.Companion.provideTelemetrySDK(otelAppConfigurator);
  }
}
