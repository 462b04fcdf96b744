/*
 * Builds FirmwareUpdateUtil objects for dependency injection. The constructor or create stores two
 * providers once, and each later get call asks both providers for a value and passes them to the
 * constructor through newInstance.
 */
package com.fenvevo.merchant.reader.util;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirmwareUpdateUtil_Factory implements Factory<FirmwareUpdateUtil> {
  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public FirmwareUpdateUtil_Factory(Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public FirmwareUpdateUtil get() {
    // The card reader helper is fetched before the remote config because Java evaluates arguments
    // left to right, so if either provider throws, no instance is built.
    return newInstance(cardReaderHelperProvider.get(), remoteConfigProvider.get());
  }

  public static FirmwareUpdateUtil_Factory create(
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new FirmwareUpdateUtil_Factory(cardReaderHelperProvider, remoteConfigProvider);
  }

  public static FirmwareUpdateUtil newInstance(CardReaderHelper cardReaderHelper,
      RemoteConfig remoteConfig) {
    return new FirmwareUpdateUtil(cardReaderHelper, remoteConfig);
  }
}
