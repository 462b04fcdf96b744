/*
 * Builds the analytics flag object for Dagger from a remote configuration. create wraps a
 * provider, and get pulls a RemoteConfig from it on each call and passes it to newInstance, which
 * calls the constructor directly.
 */
package com.fenvevo.base.analytics.tracking;

import com.fenvevo.analyticskit.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MixpanelAnalyticsFlag_Factory implements Factory<MixpanelAnalyticsFlag> {
  private final Provider<RemoteConfig> remoteConfigurationProvider;

  public MixpanelAnalyticsFlag_Factory(Provider<RemoteConfig> remoteConfigurationProvider) {
    this.remoteConfigurationProvider = remoteConfigurationProvider;
  }

  @Override
  public MixpanelAnalyticsFlag get() {
    // Nothing here caches the result, so every get call asks the provider again and returns a new
    // flag.
    return newInstance(remoteConfigurationProvider.get());
  }

  public static MixpanelAnalyticsFlag_Factory create(
      Provider<RemoteConfig> remoteConfigurationProvider) {
    return new MixpanelAnalyticsFlag_Factory(remoteConfigurationProvider);
  }

  public static MixpanelAnalyticsFlag newInstance(RemoteConfig remoteConfiguration) {
    return new MixpanelAnalyticsFlag(remoteConfiguration);
  }
}
