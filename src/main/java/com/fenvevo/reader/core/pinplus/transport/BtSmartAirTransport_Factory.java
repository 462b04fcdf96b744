/*
 * Builds BtSmartAirTransport instances for Dagger from five dependencies: an Android Context, a
 * TransportListener, ReaderParameters, RemoteConfig and the CardReaderManager. Each is stored as a
 * Provider and resolved only inside get, once per call, in the constructor's parameter order. The
 * values then go to newInstance, which calls the constructor, so every get returns a new
 * transport. Reuse of any dependency depends solely on how its provider behaves.
 */
package com.fenvevo.reader.core.pinplus.transport;

import android.content.Context;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.model.ReaderParameters;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtSmartAirTransport_Factory implements Factory<BtSmartAirTransport> {
    private final Provider<Context> contextProvider;

    /**
     * Resolved anew on each get, so consecutive transports receive whatever listener the provider
     * supplies at that time.
     */
    private final Provider<TransportListener> transportListenerProvider;

    private final Provider<ReaderParameters> readerParametersProvider;

    private final Provider<RemoteConfig> remoteConfigProvider;

    private final Provider<CardReaderManager> cardReaderManagerProvider;

    public BtSmartAirTransport_Factory(Provider<Context> contextProvider, Provider<TransportListener> transportListenerProvider, Provider<ReaderParameters> readerParametersProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        this.contextProvider = contextProvider;
        this.transportListenerProvider = transportListenerProvider;
        this.readerParametersProvider = readerParametersProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.cardReaderManagerProvider = cardReaderManagerProvider;
    }

    @Override
    public BtSmartAirTransport get() {
        // All five parameter types differ, so an ordering mistake here would be a compile error.
        return newInstance(contextProvider.get(), transportListenerProvider.get(), readerParametersProvider.get(), remoteConfigProvider.get(), cardReaderManagerProvider.get());
    }

    /**
     * Static creation point equivalent to the constructor.
     */
    public static BtSmartAirTransport_Factory create(Provider<Context> contextProvider, Provider<TransportListener> transportListenerProvider, Provider<ReaderParameters> readerParametersProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        return new BtSmartAirTransport_Factory(contextProvider, transportListenerProvider, readerParametersProvider, remoteConfigProvider, cardReaderManagerProvider);
    }

    /**
     * Builds a transport from values already held, without going through any provider.
     */
    public static BtSmartAirTransport newInstance(Context context, TransportListener transportListener, ReaderParameters readerParameters, RemoteConfig remoteConfig, CardReaderManager cardReaderManager) {
        return new BtSmartAirTransport(context, transportListener, readerParameters, remoteConfig, cardReaderManager);
    }
}
