package com.fenvevo.base.analytics.di;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.analytics.model.AppConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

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
public final class HiltBaseAnalyticsModule_Companion_ProvideRemoteConfigFactory implements Factory<RemoteConfig> {
  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<EventBus> eventBusProvider;

  public HiltBaseAnalyticsModule_Companion_ProvideRemoteConfigFactory(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<EventBus> eventBusProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public RemoteConfig get() {
    return provideRemoteConfig(appConfigurationProvider.get(), eventBusProvider.get());
  }

  public static HiltBaseAnalyticsModule_Companion_ProvideRemoteConfigFactory create(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<EventBus> eventBusProvider) {
    return new HiltBaseAnalyticsModule_Companion_ProvideRemoteConfigFactory(appConfigurationProvider, eventBusProvider);
  }

  public static RemoteConfig provideRemoteConfig(AppConfiguration appConfiguration,
      EventBus eventBus) {
    return Preconditions.checkNotNullFromProvides(HiltBaseAnalyticsModule.Companion.provideRemoteConfig(appConfiguration, eventBus));
  }
}
