/*
 * Creates EnvironmentProvider objects from three dependencies: a Context, a ConfigProvider and an
 * EnvironmentStorage. Providers for all three are captured at construction through create(). get()
 * queries them together, in that order, and passes the results straight to the EnvironmentProvider
 * constructor. Nothing is cached here, so each get() builds a new EnvironmentProvider.
 */
package com.fenvevo.base.common.environment;

import android.content.Context;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnvironmentProvider_Factory implements Factory<EnvironmentProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<EnvironmentStorage> environmentStorageProvider;

  public EnvironmentProvider_Factory(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider,
      Provider<EnvironmentStorage> environmentStorageProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.environmentStorageProvider = environmentStorageProvider;
  }

  @Override
  public EnvironmentProvider get() {
    return newInstance(contextProvider.get(), configProvider.get(), environmentStorageProvider.get());
  }

  public static EnvironmentProvider_Factory create(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider,
      Provider<EnvironmentStorage> environmentStorageProvider) {
    return new EnvironmentProvider_Factory(contextProvider, configProvider, environmentStorageProvider);
  }

  /**
   * Argument order must match the EnvironmentProvider constructor: context, then config, then
   * storage.
   */
  public static EnvironmentProvider newInstance(Context context, ConfigProvider configProvider,
      EnvironmentStorage environmentStorage) {
    return new EnvironmentProvider(context, configProvider, environmentStorage);
  }
}
