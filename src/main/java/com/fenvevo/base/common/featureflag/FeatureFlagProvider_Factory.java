/*
 * Creates FeatureFlagProvider objects from a ConfigProvider. get() resolves the config from its
 * provider and hands it to a new FeatureFlagProvider, so nothing is reused between calls at this
 * level.
 */
package com.fenvevo.base.common.featureflag;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureFlagProvider_Factory implements Factory<FeatureFlagProvider> {
  /**
   * Holds a Provider of ConfigProvider despite its name; get() must be called on it to reach the
   * config.
   */
  private final Provider<ConfigProvider> configProvider;

  public FeatureFlagProvider_Factory(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public FeatureFlagProvider get() {
    return newInstance(configProvider.get());
  }

  public static FeatureFlagProvider_Factory create(Provider<ConfigProvider> configProvider) {
    return new FeatureFlagProvider_Factory(configProvider);
  }

  public static FeatureFlagProvider newInstance(ConfigProvider configProvider) {
    return new FeatureFlagProvider(configProvider);
  }
}
