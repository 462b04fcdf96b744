package com.fenvevo.base.analytics.observability.exporters.otel;

import com.google.gson.Gson;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class OtelHttpCustomAttributesExtractor_Factory implements Factory<OtelHttpCustomAttributesExtractor> {
  private final Provider<OtelNetworkAttributesMapper> otelNetworkAttributesMapperProvider;

  private final Provider<Gson> gsonProvider;

  public OtelHttpCustomAttributesExtractor_Factory(
      Provider<OtelNetworkAttributesMapper> otelNetworkAttributesMapperProvider,
      Provider<Gson> gsonProvider) {
    this.otelNetworkAttributesMapperProvider = otelNetworkAttributesMapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public OtelHttpCustomAttributesExtractor get() {
    return newInstance(otelNetworkAttributesMapperProvider.get(), gsonProvider.get());
  }

  public static OtelHttpCustomAttributesExtractor_Factory create(
      Provider<OtelNetworkAttributesMapper> otelNetworkAttributesMapperProvider,
      Provider<Gson> gsonProvider) {
    return new OtelHttpCustomAttributesExtractor_Factory(otelNetworkAttributesMapperProvider, gsonProvider);
  }

  public static OtelHttpCustomAttributesExtractor newInstance(
      OtelNetworkAttributesMapper otelNetworkAttributesMapper, Gson gson) {
    return new OtelHttpCustomAttributesExtractor(otelNetworkAttributesMapper, gson);
  }
}
