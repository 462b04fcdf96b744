/*
 * Gives PinPlusBluetoothDiscoveryFragment its event bus wrapper. create wraps a single Provider,
 * and injectMembers fetches one EventBusWrapper from it and stores it in the fragment's
 * mEventBusWrapper field through the public static setter.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.eventbus.EventBusWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusBluetoothDiscoveryFragment_MembersInjector implements MembersInjector<PinPlusBluetoothDiscoveryFragment> {
    private final Provider<EventBusWrapper> mEventBusWrapperProvider;

    public PinPlusBluetoothDiscoveryFragment_MembersInjector(Provider<EventBusWrapper> provider) {
        this.mEventBusWrapperProvider = provider;
    }

    public static MembersInjector<PinPlusBluetoothDiscoveryFragment> create(Provider<EventBusWrapper> provider) {
        return new PinPlusBluetoothDiscoveryFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(PinPlusBluetoothDiscoveryFragment pinPlusBluetoothDiscoveryFragment) {
        // Each fragment object needs its own call; a fragment that never goes through injection
        // keeps the field at its default of null.
        injectMEventBusWrapper(pinPlusBluetoothDiscoveryFragment, this.mEventBusWrapperProvider.get());
    }

    public static void injectMEventBusWrapper(PinPlusBluetoothDiscoveryFragment pinPlusBluetoothDiscoveryFragment, EventBusWrapper eventBusWrapper) {
        pinPlusBluetoothDiscoveryFragment.mEventBusWrapper = eventBusWrapper;
    }
}
