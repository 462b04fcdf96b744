/*
 * Supplies CardReaderBTSmartDiscoveryController instances to Dagger from four providers, resolving
 * each one on every get() call and constructing a new controller through newInstance each time.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderBTSmartDiscoveryController_Factory implements Factory<CardReaderBTSmartDiscoveryController> {
  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  private final Provider<Analytics> analyticsTrackerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public CardReaderBTSmartDiscoveryController_Factory(
      Provider<BluetoothHelper> bluetoothHelperProvider, Provider<Analytics> analyticsTrackerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    // Providers are kept unresolved; a null one is not caught here and only fails when get()
    // dereferences it.
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public CardReaderBTSmartDiscoveryController get() {
    // Arguments are evaluated left to right, so the Bluetooth helper is requested first and the
    // event bus last; an exception from any provider stops construction before the controller
    // exists.
    return newInstance(bluetoothHelperProvider.get(), analyticsTrackerProvider.get(), cardReaderHelperProvider.get(), eventBusWrapperProvider.get());
  }

  public static CardReaderBTSmartDiscoveryController_Factory create(
      Provider<BluetoothHelper> bluetoothHelperProvider, Provider<Analytics> analyticsTrackerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new CardReaderBTSmartDiscoveryController_Factory(bluetoothHelperProvider, analyticsTrackerProvider, cardReaderHelperProvider, eventBusWrapperProvider);
  }

  /**
   * Works without providers: callers holding the four dependencies get a fresh controller
   * directly, passed in the same order that get() uses.
   */
  public static CardReaderBTSmartDiscoveryController newInstance(BluetoothHelper bluetoothHelper,
      Analytics analyticsTracker, CardReaderHelper cardReaderHelper,
      EventBusWrapper eventBusWrapper) {
    return new CardReaderBTSmartDiscoveryController(bluetoothHelper, analyticsTracker, cardReaderHelper, eventBusWrapper);
  }
}
