/*
 * Builds BtSmartReceiver instances for Dagger from a BtSmartReceiver.Callback, RemoteConfig and
 * CardReaderManager. get resolves the three providers once each, in that order, and passes the
 * values to newInstance, which calls the constructor. Every get therefore produces a new receiver.
 */
package com.fenvevo.reader.core.pinplus.transport;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.reader.core.CardReaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtSmartReceiver_Factory implements Factory<BtSmartReceiver> {
    /**
     * The callback is resolved afresh on each get, so each receiver gets whatever callback its
     * provider returns at that moment.
     */
    private final Provider<BtSmartReceiver.Callback> callbackProvider;

    private final Provider<RemoteConfig> remoteConfigProvider;

    private final Provider<CardReaderManager> cardReaderManagerProvider;

    public BtSmartReceiver_Factory(Provider<BtSmartReceiver.Callback> callbackProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        this.callbackProvider = callbackProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.cardReaderManagerProvider = cardReaderManagerProvider;
    }

    @Override
    public BtSmartReceiver get() {
        return newInstance(callbackProvider.get(), remoteConfigProvider.get(), cardReaderManagerProvider.get());
    }

    public static BtSmartReceiver_Factory create(Provider<BtSmartReceiver.Callback> callbackProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        return new BtSmartReceiver_Factory(callbackProvider, remoteConfigProvider, cardReaderManagerProvider);
    }

    /**
     * Constructs a receiver directly, with the callback first, matching the constructor.
     */
    public static BtSmartReceiver newInstance(BtSmartReceiver.Callback callback, RemoteConfig remoteConfig, CardReaderManager cardReaderManager) {
        return new BtSmartReceiver(callback, remoteConfig, cardReaderManager);
    }
}
