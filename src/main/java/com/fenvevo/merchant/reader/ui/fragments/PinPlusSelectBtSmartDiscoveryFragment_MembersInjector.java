/*
 * Injects a PinPlusSelectBtSmartDiscoveryFragment in two steps. First the event bus value goes
 * through the static setter of PinPlusBluetoothDiscoveryFragment_MembersInjector. Then the setup
 * controller is assigned directly. Because this fragment is passed to that other injector's
 * setter, it must be assignable to the type that setter accepts. That is also why only the setup
 * controller has a static setter here.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusSelectBtSmartDiscoveryFragment_MembersInjector implements MembersInjector<PinPlusSelectBtSmartDiscoveryFragment> {
  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<CardReaderSetupController> mSetupControllerProvider;

  public PinPlusSelectBtSmartDiscoveryFragment_MembersInjector(
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<CardReaderSetupController> mSetupControllerProvider) {
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mSetupControllerProvider = mSetupControllerProvider;
  }

  public static MembersInjector<PinPlusSelectBtSmartDiscoveryFragment> create(
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<CardReaderSetupController> mSetupControllerProvider) {
    return new PinPlusSelectBtSmartDiscoveryFragment_MembersInjector(
        mEventBusWrapperProvider, mSetupControllerProvider);
  }

  @Override
  public void injectMembers(PinPlusSelectBtSmartDiscoveryFragment instance) {
    // The event bus provider is read first, so if it throws, the setup controller stays
    // unassigned. The field write itself happens inside the other injector, not in this class.
    com.fenvevo.merchant.reader.ui.fragments.PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    instance.mSetupController = mSetupControllerProvider.get();
  }

  public static void injectMSetupController(PinPlusSelectBtSmartDiscoveryFragment instance,
      CardReaderSetupController mSetupController) {
    instance.mSetupController = mSetupController;
  }
}
