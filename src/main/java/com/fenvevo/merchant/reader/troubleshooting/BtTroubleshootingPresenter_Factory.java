/*
 * Builds BtTroubleshootingPresenter instances from seven providers, one for each constructor
 * argument. get() asks each provider for a value in a fixed order and hands the values to
 * newInstance, which calls the presenter constructor, so every get() yields a new presenter.
 * Whether the dependencies themselves are shared depends on the providers passed in. create() only
 * wraps the providers in a factory. newInstance lets a caller build a presenter from ready values
 * without any providers.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtTroubleshootingPresenter_Factory implements Factory<BtTroubleshootingPresenter> {
  /**
   * The providers are only stored here; nothing is requested from them until get() runs.
   */
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<Analytics> analyticsTrackerProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  private final Provider<BtTroubleshootingModel> btTroubleshootingModelProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public BtTroubleshootingPresenter_Factory(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider, Provider<Analytics> analyticsTrackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<BtTroubleshootingModel> btTroubleshootingModelProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
    this.btTroubleshootingModelProvider = btTroubleshootingModelProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public BtTroubleshootingPresenter get() {
    // Each provider is asked once per call, left to right, before the presenter is built. An
    // exception from any provider stops construction.
    return newInstance(readerConfigurationModelProvider.get(), readerPreferencesManagerProvider.get(), cardReaderHelperProvider.get(), analyticsTrackerProvider.get(), observabilityAdapterProvider.get(), btTroubleshootingModelProvider.get(), eventBusWrapperProvider.get());
  }

  public static BtTroubleshootingPresenter_Factory create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider, Provider<Analytics> analyticsTrackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<BtTroubleshootingModel> btTroubleshootingModelProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    // create() adds no checks. A null provider is stored as given and fails only when get() calls
    // it.
    return new BtTroubleshootingPresenter_Factory(readerConfigurationModelProvider, readerPreferencesManagerProvider, cardReaderHelperProvider, analyticsTrackerProvider, observabilityAdapterProvider, btTroubleshootingModelProvider, eventBusWrapperProvider);
  }

  public static BtTroubleshootingPresenter newInstance(ReaderConfigurationModel readerConfigurationModel,
      ReaderPreferencesManager readerPreferencesManager, CardReaderHelper cardReaderHelper,
      Analytics analyticsTracker, ReaderObservabilityAdapterApi observabilityAdapter,
      BtTroubleshootingModel btTroubleshootingModel, EventBusWrapper eventBusWrapper) {
    // The parameter order here mirrors the presenter constructor. A new dependency has to be added
    // in step to the fields, the constructor, create, get and this method.
    return new BtTroubleshootingPresenter(readerConfigurationModel, readerPreferencesManager, cardReaderHelper, analyticsTracker, observabilityAdapter, btTroubleshootingModel, eventBusWrapper);
  }
}
