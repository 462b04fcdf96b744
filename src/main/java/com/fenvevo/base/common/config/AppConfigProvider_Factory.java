/*
 * Creates the app config provider for Dagger from a build configuration. get reads the injected
 * provider on each call and hands the value to newInstance, which callers can also use without a
 * factory.
 */
package com.fenvevo.base.common.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppConfigProvider_Factory implements Factory<AppConfigProvider> {
  private final Provider<BuildConfiguration> buildConfigurationProvider;

  public AppConfigProvider_Factory(Provider<BuildConfiguration> buildConfigurationProvider) {
    this.buildConfigurationProvider = buildConfigurationProvider;
  }

  @Override
  public AppConfigProvider get() {
    // Nothing here caches the result, so each call yields a new AppConfigProvider.
    return newInstance(buildConfigurationProvider.get());
  }

  public static AppConfigProvider_Factory create(
      Provider<BuildConfiguration> buildConfigurationProvider) {
    return new AppConfigProvider_Factory(buildConfigurationProvider);
  }

  public static AppConfigProvider newInstance(BuildConfiguration buildConfiguration) {
    return new AppConfigProvider(buildConfiguration);
  }
}
