/*
 * Builds CardReaderHelper objects from a SoloUsbIdentifier, a ReaderPreferencesManager and a
 * ReaderObservabilityAdapterApi. create() wraps three providers in a factory. get() pulls one
 * value from each provider and passes them to newInstance, which calls the constructor with the
 * arguments in that fixed order.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderHelper_Factory implements Factory<CardReaderHelper> {
  private final Provider<SoloUsbIdentifier> soloUsbIdentifierProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  public CardReaderHelper_Factory(Provider<SoloUsbIdentifier> soloUsbIdentifierProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider) {
    this.soloUsbIdentifierProvider = soloUsbIdentifierProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
  }

  @Override
  public CardReaderHelper get() {
    // Providers are read in constructor-parameter order. Each call to get() resolves all three
    // again and returns a new CardReaderHelper.
    return newInstance(soloUsbIdentifierProvider.get(), readerPreferencesManagerProvider.get(), observabilityAdapterProvider.get());
  }

  public static CardReaderHelper_Factory create(
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider) {
    return new CardReaderHelper_Factory(soloUsbIdentifierProvider, readerPreferencesManagerProvider, observabilityAdapterProvider);
  }

  /**
   * Static path for callers that already hold the dependencies. It skips the providers entirely,
   * so all three values must be resolved beforehand.
   */
  public static CardReaderHelper newInstance(SoloUsbIdentifier soloUsbIdentifier,
      ReaderPreferencesManager readerPreferencesManager,
      ReaderObservabilityAdapterApi observabilityAdapter) {
    return new CardReaderHelper(soloUsbIdentifier, readerPreferencesManager, observabilityAdapter);
  }
}
