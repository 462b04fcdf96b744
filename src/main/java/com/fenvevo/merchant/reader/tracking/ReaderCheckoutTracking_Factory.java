/*
 * Builds ReaderCheckoutTracking objects for Dagger from seven providers held in final fields.
 * create() only wraps the providers in a factory. Each get() asks every provider for a current
 * value and passes the values in a fixed order to the static newInstance, which calls the
 * ReaderCheckoutTracking constructor. Because the providers are resolved only when get() runs, a
 * factory can exist before its dependencies can be built. newInstance can also be called on its
 * own with dependencies already in hand.
 */
package com.fenvevo.merchant.reader.tracking;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReaderCheckoutTracking_Factory implements Factory<ReaderCheckoutTracking> {
  // Supplies the Analytics value that becomes the constructor's first argument, named tracker
  // there.
  private final Provider<Analytics> trackerProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  // Stores the providers without calling them, so a null provider is not caught here and fails
  // with a NullPointerException only on the first get().
  public ReaderCheckoutTracking_Factory(Provider<Analytics> trackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<ConfigProvider> configProvider, Provider<IdentityModel> identityModelProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.trackerProvider = trackerProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
    this.configProvider = configProvider;
    this.identityModelProvider = identityModelProvider;
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  @Override
  public ReaderCheckoutTracking get() {
    // Each call draws new values from all seven providers, so unscoped bindings give every
    // ReaderCheckoutTracking its own dependency objects.
    return newInstance(trackerProvider.get(), observabilityAdapterProvider.get(), configProvider.get(), identityModelProvider.get(), readerCoreManagerProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get());
  }

  public static ReaderCheckoutTracking_Factory create(Provider<Analytics> trackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<ConfigProvider> configProvider, Provider<IdentityModel> identityModelProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new ReaderCheckoutTracking_Factory(trackerProvider, observabilityAdapterProvider, configProvider, identityModelProvider, readerCoreManagerProvider, cardReaderHelperProvider, readerPreferencesManagerProvider);
  }

  // Takes dependencies that are already resolved and forwards them unchanged to the constructor,
  // so it works without any Provider.
  public static ReaderCheckoutTracking newInstance(Analytics tracker,
      ReaderObservabilityAdapterApi observabilityAdapter, ConfigProvider configProvider,
      IdentityModel identityModel, ReaderCoreManager readerCoreManager,
      CardReaderHelper cardReaderHelper, ReaderPreferencesManager readerPreferencesManager) {
    return new ReaderCheckoutTracking(tracker, observabilityAdapter, configProvider, identityModel, readerCoreManager, cardReaderHelper, readerPreferencesManager);
  }
}
