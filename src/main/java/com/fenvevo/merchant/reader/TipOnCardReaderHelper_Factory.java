/*
 * Builds TipOnCardReaderHelper instances for Dagger. get fetches a ReaderPreferencesManager and an
 * IdentityModel from the stored providers and passes them to newInstance, which calls the
 * constructor. create wraps the two providers in a new factory.
 */
package com.fenvevo.merchant.reader;

import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TipOnCardReaderHelper_Factory implements Factory<TipOnCardReaderHelper> {
  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<IdentityModel> identityModelProvider;

  /**
   * The providers are kept unresolved, so nothing is fetched until get is called.
   */
  public TipOnCardReaderHelper_Factory(
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<IdentityModel> identityModelProvider) {
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.identityModelProvider = identityModelProvider;
  }

  @Override
  public TipOnCardReaderHelper get() {
    // This method does no caching itself: each call constructs a new helper from whatever values
    // the two providers return at that moment.
    return newInstance(readerPreferencesManagerProvider.get(), identityModelProvider.get());
  }

  public static TipOnCardReaderHelper_Factory create(
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<IdentityModel> identityModelProvider) {
    return new TipOnCardReaderHelper_Factory(readerPreferencesManagerProvider, identityModelProvider);
  }

  /** Proxies {@link TipOnCardReaderHelper#TipOnCardReaderHelper(ReaderPreferencesManager, IdentityModel)} */
  public static TipOnCardReaderHelper newInstance(
      ReaderPreferencesManager readerPreferencesManager, IdentityModel identityModel) {
    // Callable directly, with no providers, when both values are already at hand.
    return new TipOnCardReaderHelper(readerPreferencesManager, identityModel);
  }
}
