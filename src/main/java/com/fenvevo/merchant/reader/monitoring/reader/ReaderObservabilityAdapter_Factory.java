/*
 * Creates ReaderObservabilityAdapter objects for Dagger by joining an ObservabilityProvider with a
 * ReaderPreferencesManager. Both are held as providers and resolved on each get() call, then
 * passed to newInstance, which calls the adapter's constructor.
 */
package com.fenvevo.merchant.reader.monitoring.reader;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.observabilitylib.ObservabilityProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderObservabilityAdapter_Factory implements Factory<ReaderObservabilityAdapter> {
  private final Provider<ObservabilityProvider> observabilityProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  public ReaderObservabilityAdapter_Factory(
      Provider<ObservabilityProvider> observabilityProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.observabilityProvider = observabilityProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  @Override
  public ReaderObservabilityAdapter get() {
    // The observability provider is read before the preferences manager, matching the
    // constructor's parameter order. Each call yields a new adapter because this factory keeps no
    // instance.
    return newInstance(observabilityProvider.get(), readerPreferencesManagerProvider.get());
  }

  public static ReaderObservabilityAdapter_Factory create(
      Provider<ObservabilityProvider> observabilityProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new ReaderObservabilityAdapter_Factory(observabilityProvider, readerPreferencesManagerProvider);
  }

  public static ReaderObservabilityAdapter newInstance(ObservabilityProvider observabilityProvider,
      ReaderPreferencesManager readerPreferencesManager) {
    return new ReaderObservabilityAdapter(observabilityProvider, readerPreferencesManager);
  }
}
