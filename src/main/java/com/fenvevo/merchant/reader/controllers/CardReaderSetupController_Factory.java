/*
 * Assembles CardReaderSetupController for Dagger from fifteen providers, the widest dependency set
 * in this document. Some of these providers yield types that other factories here build, namely
 * ReaderCoreManager and CardReaderBTSmartDiscoveryController, and one yields
 * UsbDiscoveryController. Each get() resolves all fifteen in parameter order and passes them to
 * newInstance, which constructs a fresh controller every time. The class holds no state beyond the
 * provider references, so any sharing of the core manager or discovery controller with other
 * controllers depends on their bindings.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.tracking.ReaderFirmwareUpdateTracking;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderSetupController_Factory implements Factory<CardReaderSetupController> {
  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  /**
   * If this provider is backed by ReaderCoreManager_Factory with no caching in between, each get()
   * of this factory also builds a full ReaderCoreManager with its thirteen dependencies.
   */
  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<ReaderQualityIndicatorEventHandler> qualityEventHandlerProvider;

  private final Provider<LocationManager> locationManagerProvider;

  /**
   * Another controller, resolved on every get(); its own dependencies are resolved at that point
   * too.
   */
  private final Provider<UsbDiscoveryController> usbDiscoveryControllerProvider;

  private final Provider<Analytics> analyticsTrackerProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  /**
   * If this resolves through CardReaderBTSmartDiscoveryController_Factory, each get() gives the
   * setup controller its own discovery controller. Whether that controller holds the same
   * BluetoothHelper that is passed here directly depends on the helper's binding.
   */
  private final Provider<CardReaderBTSmartDiscoveryController> cardReaderBTSmartDiscoveryControllerProvider;

  private final Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<SoloUsbIdentifier> soloUsbIdentifierProvider;

  /**
   * The same type is injected into CardReaderFirmwareUpdateController, so whether the two
   * controllers share one tracker is decided by its binding.
   */
  private final Provider<ReaderFirmwareUpdateTracking> readerFirmwareUpdateTrackingProvider;

  public CardReaderSetupController_Factory(Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderQualityIndicatorEventHandler> qualityEventHandlerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<UsbDiscoveryController> usbDiscoveryControllerProvider,
      Provider<Analytics> analyticsTrackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<CardReaderBTSmartDiscoveryController> cardReaderBTSmartDiscoveryControllerProvider,
      Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider,
      Provider<ReaderFirmwareUpdateTracking> readerFirmwareUpdateTrackingProvider) {
    // Stored without validation; a null provider only fails when get() dereferences it.
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.qualityEventHandlerProvider = qualityEventHandlerProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.usbDiscoveryControllerProvider = usbDiscoveryControllerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
    this.cardReaderBTSmartDiscoveryControllerProvider = cardReaderBTSmartDiscoveryControllerProvider;
    this.getNextTroubleshootingStepUseCaseProvider = getNextTroubleshootingStepUseCaseProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.soloUsbIdentifierProvider = soloUsbIdentifierProvider;
    this.readerFirmwareUpdateTrackingProvider = readerFirmwareUpdateTrackingProvider;
  }

  @Override
  public CardReaderSetupController get() {
    // The fifteen provider calls are evaluated left to right, Bluetooth helper first and firmware
    // update tracking last. If any throws, the remaining providers are never queried and no
    // controller is returned.
    return newInstance(bluetoothHelperProvider.get(), readerCoreManagerProvider.get(), readerConfigurationModelProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get(), qualityEventHandlerProvider.get(), locationManagerProvider.get(), usbDiscoveryControllerProvider.get(), analyticsTrackerProvider.get(), observabilityAdapterProvider.get(), cardReaderBTSmartDiscoveryControllerProvider.get(), getNextTroubleshootingStepUseCaseProvider.get(), eventBusWrapperProvider.get(), soloUsbIdentifierProvider.get(), readerFirmwareUpdateTrackingProvider.get());
  }

  /**
   * Static equivalent of the constructor with the same fifteen-parameter order; each call makes a
   * new factory over the given providers.
   */
  public static CardReaderSetupController_Factory create(
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderQualityIndicatorEventHandler> qualityEventHandlerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<UsbDiscoveryController> usbDiscoveryControllerProvider,
      Provider<Analytics> analyticsTrackerProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<CardReaderBTSmartDiscoveryController> cardReaderBTSmartDiscoveryControllerProvider,
      Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider,
      Provider<ReaderFirmwareUpdateTracking> readerFirmwareUpdateTrackingProvider) {
    return new CardReaderSetupController_Factory(bluetoothHelperProvider, readerCoreManagerProvider, readerConfigurationModelProvider, cardReaderHelperProvider, readerPreferencesManagerProvider, qualityEventHandlerProvider, locationManagerProvider, usbDiscoveryControllerProvider, analyticsTrackerProvider, observabilityAdapterProvider, cardReaderBTSmartDiscoveryControllerProvider, getNextTroubleshootingStepUseCaseProvider, eventBusWrapperProvider, soloUsbIdentifierProvider, readerFirmwareUpdateTrackingProvider);
  }

  /**
   * Direct construction path for callers that already hold every dependency; the parameter order
   * must stay aligned with both get() and the constructor call below.
   */
  public static CardReaderSetupController newInstance(BluetoothHelper bluetoothHelper,
      ReaderCoreManager readerCoreManager, ReaderConfigurationModel readerConfigurationModel,
      CardReaderHelper cardReaderHelper, ReaderPreferencesManager readerPreferencesManager,
      ReaderQualityIndicatorEventHandler qualityEventHandler,
      LocationManager locationManager, UsbDiscoveryController usbDiscoveryController,
      Analytics analyticsTracker, ReaderObservabilityAdapterApi observabilityAdapter,
      CardReaderBTSmartDiscoveryController cardReaderBTSmartDiscoveryController,
      GetNextTroubleshootingStepUseCase getNextTroubleshootingStepUseCase,
      EventBusWrapper eventBusWrapper, SoloUsbIdentifier soloUsbIdentifier,
      ReaderFirmwareUpdateTracking readerFirmwareUpdateTracking) {
    // Arguments are forwarded unchanged and in the order received, so this list and the
    // constructor's parameter list must be changed together.
    return new CardReaderSetupController(bluetoothHelper, readerCoreManager, readerConfigurationModel, cardReaderHelper, readerPreferencesManager, qualityEventHandler, locationManager, usbDiscoveryController, analyticsTracker, observabilityAdapter, cardReaderBTSmartDiscoveryController, getNextTroubleshootingStepUseCase, eventBusWrapper, soloUsbIdentifier, readerFirmwareUpdateTracking);
  }
}
