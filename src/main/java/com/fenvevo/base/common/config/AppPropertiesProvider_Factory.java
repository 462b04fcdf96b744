/*
 * Builds the app properties provider for Dagger from an Android Context and a ConfigProvider. The
 * factory keeps one provider for each, and get resolves both, context first and then config,
 * before passing them to newInstance.
 */
package com.fenvevo.base.common.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPropertiesProvider_Factory implements Factory<AppPropertiesProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigProvider> configProvider;

  public AppPropertiesProvider_Factory(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AppPropertiesProvider get() {
    // Both providers are queried on every call, so each get yields a new object built from
    // whatever they return at that moment.
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static AppPropertiesProvider_Factory create(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    return new AppPropertiesProvider_Factory(contextProvider, configProvider);
  }

  public static AppPropertiesProvider newInstance(Context context, ConfigProvider configProvider) {
    return new AppPropertiesProvider(context, configProvider);
  }
}
