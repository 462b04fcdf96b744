/*
 * Creates CardReaderFirmwareUpdateController objects for Dagger from ten providers. Two of these
 * supply objects that sit elsewhere in this graph: ReaderCoreManager, which
 * ReaderCoreManager_Factory produces, and FirmwareDownloadController. Each get() call resolves all
 * ten providers in parameter order and hands the values to newInstance, which constructs a new
 * controller. The factory keeps no instance of its own, so whether the core manager or download
 * controller is shared between controllers depends on how those providers are bound.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.tracking.ReaderFirmwareUpdateTracking;
import com.fenvevo.merchant.reader.util.NetworkUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderFirmwareUpdateController_Factory implements Factory<CardReaderFirmwareUpdateController> {
  private final Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  /**
   * If this provider is backed by ReaderCoreManager_Factory with no caching in between, each get()
   * here also builds a new ReaderCoreManager along with all thirteen of its dependencies.
   */
  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  /**
   * Another controller injected into this one; resolving it may build its own chain of
   * dependencies each time get() runs.
   */
  private final Provider<FirmwareDownloadController> firmwareDownloadControllerProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<ReaderFirmwareUpdateTracking> readerFirmwareUpdateTrackingProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public CardReaderFirmwareUpdateController_Factory(
      Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<FirmwareDownloadController> firmwareDownloadControllerProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderFirmwareUpdateTracking> readerFirmwareUpdateTrackingProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    // Assigned without null checks; a missing provider only shows up as a NullPointerException on
    // the first get().
    this.readerQualityIndicatorEventHandlerProvider = readerQualityIndicatorEventHandlerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.firmwareDownloadControllerProvider = firmwareDownloadControllerProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.readerFirmwareUpdateTrackingProvider = readerFirmwareUpdateTrackingProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public CardReaderFirmwareUpdateController get() {
    // Ten provider calls run left to right, from the quality indicator handler to remote config. A
    // failure in any of them stops the chain, and values already resolved for this call are not
    // passed anywhere.
    return newInstance(readerQualityIndicatorEventHandlerProvider.get(), cardReaderHelperProvider.get(), readerCoreManagerProvider.get(), rpcReaderManagerProvider.get(), networkUtilsProvider.get(), firmwareDownloadControllerProvider.get(), eventBusWrapperProvider.get(), readerPreferencesManagerProvider.get(), readerFirmwareUpdateTrackingProvider.get(), remoteConfigProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same parameter order; every call returns a
   * separate factory that wraps the same providers.
   */
  public static CardReaderFirmwareUpdateController_Factory create(
      Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<FirmwareDownloadController> firmwareDownloadControllerProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderFirmwareUpdateTracking> readerFirmwareUpdateTrackingProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new CardReaderFirmwareUpdateController_Factory(readerQualityIndicatorEventHandlerProvider, cardReaderHelperProvider, readerCoreManagerProvider, rpcReaderManagerProvider, networkUtilsProvider, firmwareDownloadControllerProvider, eventBusWrapperProvider, readerPreferencesManagerProvider, readerFirmwareUpdateTrackingProvider, remoteConfigProvider);
  }

  /**
   * Takes already-resolved dependencies, so tests or hand-wired code can build the controller
   * without providers; the argument order matches get().
   */
  public static CardReaderFirmwareUpdateController newInstance(
      ReaderQualityIndicatorEventHandler readerQualityIndicatorEventHandler,
      CardReaderHelper cardReaderHelper, ReaderCoreManager readerCoreManager,
      rpcReaderManager rpcReaderManager, NetworkUtils networkUtils,
      FirmwareDownloadController firmwareDownloadController, EventBusWrapper eventBusWrapper,
      ReaderPreferencesManager readerPreferencesManager,
      ReaderFirmwareUpdateTracking readerFirmwareUpdateTracking, RemoteConfig remoteConfig) {
    return new CardReaderFirmwareUpdateController(readerQualityIndicatorEventHandler, cardReaderHelper, readerCoreManager, rpcReaderManager, networkUtils, firmwareDownloadController, eventBusWrapper, readerPreferencesManager, readerFirmwareUpdateTracking, remoteConfig);
  }
}
