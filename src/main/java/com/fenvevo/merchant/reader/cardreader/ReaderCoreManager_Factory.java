/*
 * Builds ReaderCoreManager instances for Dagger. The thirteen providers given to create or to the
 * constructor are kept in fields. Each get() call asks every provider for its value and passes the
 * results to newInstance, which calls the ReaderCoreManager constructor. Nothing is cached here,
 * so each get() yields a new ReaderCoreManager, and whether its dependencies are shared depends on
 * how each provider was bound. Callers that already hold the dependencies can also use newInstance
 * on its own.
 */
package com.fenvevo.merchant.reader.cardreader;

import android.content.Context;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.TipOnCardReaderHelper;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.usb.UsbPowerCycleApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderCoreManager_Factory implements Factory<ReaderCoreManager> {
  /**
   * Providers are held instead of values, so no dependency is resolved until get() runs, and the
   * factory can exist before any of them are available.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  private final Provider<Analytics> analyticsTrackerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<TipOnCardReaderHelper> tipOnCardReaderHelperProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<UsbPowerCycleApi> usbPowerCycleProvider;

  private final Provider<CardReaderManager> cardReaderManagerProvider;

  public ReaderCoreManager_Factory(Provider<Context> contextProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider, Provider<Analytics> analyticsTrackerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<ConfigProvider> configProvider,
      Provider<TipOnCardReaderHelper> tipOnCardReaderHelperProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<UsbPowerCycleApi> usbPowerCycleProvider,
      Provider<CardReaderManager> cardReaderManagerProvider) {
    // Stored as given with no null check; a null provider only fails with a NullPointerException
    // when get() later dereferences it.
    this.contextProvider = contextProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.configProvider = configProvider;
    this.tipOnCardReaderHelperProvider = tipOnCardReaderHelperProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.usbPowerCycleProvider = usbPowerCycleProvider;
    this.cardReaderManagerProvider = cardReaderManagerProvider;
  }

  @Override
  public ReaderCoreManager get() {
    // Java evaluates arguments left to right, so the providers are queried in parameter order from
    // context to cardReaderManager. If one throws, the later ones are never asked and no
    // ReaderCoreManager is built. This order must match newInstance's parameter order.
    return newInstance(contextProvider.get(), readerPreferencesManagerProvider.get(), bluetoothHelperProvider.get(), analyticsTrackerProvider.get(), cardReaderHelperProvider.get(), observabilityAdapterProvider.get(), permissionUtilsProvider.get(), remoteConfigProvider.get(), configProvider.get(), tipOnCardReaderHelperProvider.get(), eventBusWrapperProvider.get(), usbPowerCycleProvider.get(), cardReaderManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor with the same parameter order and no validation; each
   * call returns a new factory, so two calls give two independent factories over the same
   * providers.
   */
  public static ReaderCoreManager_Factory create(Provider<Context> contextProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider, Provider<Analytics> analyticsTrackerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<ConfigProvider> configProvider,
      Provider<TipOnCardReaderHelper> tipOnCardReaderHelperProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<UsbPowerCycleApi> usbPowerCycleProvider,
      Provider<CardReaderManager> cardReaderManagerProvider) {
    return new ReaderCoreManager_Factory(contextProvider, readerPreferencesManagerProvider, bluetoothHelperProvider, analyticsTrackerProvider, cardReaderHelperProvider, observabilityAdapterProvider, permissionUtilsProvider, remoteConfigProvider, configProvider, tipOnCardReaderHelperProvider, eventBusWrapperProvider, usbPowerCycleProvider, cardReaderManagerProvider);
  }

  /**
   * Bypasses the providers: the caller supplies each resolved dependency in the same
   * thirteen-argument order that get() uses and gets back a fresh ReaderCoreManager.
   */
  public static ReaderCoreManager newInstance(Context context,
      ReaderPreferencesManager readerPreferencesManager, BluetoothHelper bluetoothHelper,
      Analytics analyticsTracker, CardReaderHelper cardReaderHelper,
      ReaderObservabilityAdapterApi observabilityAdapter, PermissionUtils permissionUtils,
      RemoteConfig remoteConfig, ConfigProvider configProvider,
      TipOnCardReaderHelper tipOnCardReaderHelper, EventBusWrapper eventBusWrapper,
      UsbPowerCycleApi usbPowerCycle, CardReaderManager cardReaderManager) {
    return new ReaderCoreManager(context, readerPreferencesManager, bluetoothHelper, analyticsTracker, cardReaderHelper, observabilityAdapter, permissionUtils, remoteConfig, configProvider, tipOnCardReaderHelper, eventBusWrapper, usbPowerCycle, cardReaderManager);
  }
}
