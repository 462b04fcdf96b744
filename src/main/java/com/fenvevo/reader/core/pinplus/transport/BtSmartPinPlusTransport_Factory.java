/*
 * Builds BtSmartPinPlusTransport instances for Dagger. Its dependencies match those of the air
 * transport: Context, TransportListener, ReaderParameters, RemoteConfig and CardReaderManager.
 * Providers are kept unresolved until get runs. get then resolves each once, in constructor order,
 * and delegates to newInstance, which invokes the constructor. Because nothing is cached, every
 * get yields a separate transport object.
 */
package com.fenvevo.reader.core.pinplus.transport;

import android.content.Context;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.model.ReaderParameters;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtSmartPinPlusTransport_Factory implements Factory<BtSmartPinPlusTransport> {
    private final Provider<Context> contextProvider;

    /**
     * Resolved on each get; the factory holds no listener of its own between calls.
     */
    private final Provider<TransportListener> transportListenerProvider;

    private final Provider<ReaderParameters> readerParametersProvider;

    private final Provider<RemoteConfig> remoteConfigProvider;

    private final Provider<CardReaderManager> cardReaderManagerProvider;

    public BtSmartPinPlusTransport_Factory(Provider<Context> contextProvider, Provider<TransportListener> transportListenerProvider, Provider<ReaderParameters> readerParametersProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        this.contextProvider = contextProvider;
        this.transportListenerProvider = transportListenerProvider;
        this.readerParametersProvider = readerParametersProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.cardReaderManagerProvider = cardReaderManagerProvider;
    }

    @Override
    public BtSmartPinPlusTransport get() {
        // The order follows the constructor; since every type is distinct, the compiler rejects a
        // swapped argument.
        return newInstance(contextProvider.get(), transportListenerProvider.get(), readerParametersProvider.get(), remoteConfigProvider.get(), cardReaderManagerProvider.get());
    }

    /**
     * Static creation point; it does nothing beyond the constructor.
     */
    public static BtSmartPinPlusTransport_Factory create(Provider<Context> contextProvider, Provider<TransportListener> transportListenerProvider, Provider<ReaderParameters> readerParametersProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        return new BtSmartPinPlusTransport_Factory(contextProvider, transportListenerProvider, readerParametersProvider, remoteConfigProvider, cardReaderManagerProvider);
    }

    /**
     * Direct construction for callers that already hold all five values, with no providers
     * involved.
     */
    public static BtSmartPinPlusTransport newInstance(Context context, TransportListener transportListener, ReaderParameters readerParameters, RemoteConfig remoteConfig, CardReaderManager cardReaderManager) {
        return new BtSmartPinPlusTransport(context, transportListener, readerParameters, remoteConfig, cardReaderManager);
    }
}
