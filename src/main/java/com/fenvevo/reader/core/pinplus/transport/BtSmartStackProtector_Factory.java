/*
 * Builds BtSmartStackProtector instances for Dagger from a Context, a
 * BtSmartStackProtector.Callback, RemoteConfig and CardReaderManager. The four providers are
 * stored unresolved. get pulls one value from each, in constructor order, and hands them to
 * newInstance, which invokes the constructor. Because the factory keeps no instance, repeated get
 * calls yield separate protectors, each with freshly resolved dependencies.
 */
package com.fenvevo.reader.core.pinplus.transport;

import android.content.Context;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.reader.core.CardReaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtSmartStackProtector_Factory implements Factory<BtSmartStackProtector> {
    private final Provider<Context> contextProvider;

    /**
     * The callback type is nested in the protector class, so the callback provider is tied to this
     * class specifically.
     */
    private final Provider<BtSmartStackProtector.Callback> callbackProvider;

    private final Provider<RemoteConfig> remoteConfigProvider;

    private final Provider<CardReaderManager> cardReaderManagerProvider;

    public BtSmartStackProtector_Factory(Provider<Context> contextProvider, Provider<BtSmartStackProtector.Callback> callbackProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        this.contextProvider = contextProvider;
        this.callbackProvider = callbackProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.cardReaderManagerProvider = cardReaderManagerProvider;
    }

    @Override
    public BtSmartStackProtector get() {
        // All four types are distinct, so reordering these arguments would not compile.
        return newInstance(contextProvider.get(), callbackProvider.get(), remoteConfigProvider.get(), cardReaderManagerProvider.get());
    }

    public static BtSmartStackProtector_Factory create(Provider<Context> contextProvider, Provider<BtSmartStackProtector.Callback> callbackProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        return new BtSmartStackProtector_Factory(contextProvider, callbackProvider, remoteConfigProvider, cardReaderManagerProvider);
    }

    /**
     * Direct construction from values already held; the parameter order is context, callback,
     * remote config, manager.
     */
    public static BtSmartStackProtector newInstance(Context context, BtSmartStackProtector.Callback callback, RemoteConfig remoteConfig, CardReaderManager cardReaderManager) {
        return new BtSmartStackProtector(context, callback, remoteConfig, cardReaderManager);
    }
}
