/*
 * Builds MergedCheckoutFeatureFlag objects from a CardReaderHelper, a RemoteConfig and a
 * ConfigProvider. create() or the constructor stores one Provider per argument. get() resolves
 * them in that order and passes them to newInstance, which calls the constructor directly.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MergedCheckoutFeatureFlag_Factory implements Factory<MergedCheckoutFeatureFlag> {
  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<ConfigProvider> configProvider;

  public MergedCheckoutFeatureFlag_Factory(Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<ConfigProvider> configProvider) {
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.configProvider = configProvider;
  }

  @Override
  public MergedCheckoutFeatureFlag get() {
    // Each get() resolves all three providers and returns a separate MergedCheckoutFeatureFlag
    // instance.
    return newInstance(cardReaderHelperProvider.get(), remoteConfigProvider.get(), configProvider.get());
  }

  public static MergedCheckoutFeatureFlag_Factory create(
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<ConfigProvider> configProvider) {
    return new MergedCheckoutFeatureFlag_Factory(cardReaderHelperProvider, remoteConfigProvider, configProvider);
  }

  /**
   * Static construction path for callers holding the three values; the argument order matches the
   * constructor.
   */
  public static MergedCheckoutFeatureFlag newInstance(CardReaderHelper cardReaderHelper,
      RemoteConfig remoteConfig, ConfigProvider configProvider) {
    return new MergedCheckoutFeatureFlag(cardReaderHelper, remoteConfig, configProvider);
  }
}
