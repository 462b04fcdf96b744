package com.fenvevo.base.analytics.di;

import com.fenvevo.analyticskit.Performance;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;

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
public final class HiltBaseAnalyticsModule_Companion_ProvidePerformanceFactory implements Factory<Performance> {
  @Override
  public Performance get() {
    return providePerformance();
  }

  public static HiltBaseAnalyticsModule_Companion_ProvidePerformanceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Performance providePerformance() {
    return Preconditions.checkNotNullFromProvides(HiltBaseAnalyticsModule.Companion.providePerformance());
  }

  public static final class InstanceHolder {
    private static final HiltBaseAnalyticsModule_Companion_ProvidePerformanceFactory INSTANCE = new HiltBaseAnalyticsModule_Companion_ProvidePerformanceFactory();

    private InstanceHolder() {
    }
  }
}
