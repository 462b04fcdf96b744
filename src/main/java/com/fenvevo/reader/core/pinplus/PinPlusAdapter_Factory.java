/*
 * Builds PinPlusAdapter instances for Dagger from five dependencies, each held as a Provider. A
 * call to get resolves every provider once, in the constructor's parameter order, and hands the
 * values to newInstance, which calls the constructor directly. Nothing is cached here, so each get
 * yields a new adapter. Any scoping or reuse must come from the providers passed in. create and
 * the public constructor are equivalent ways to build the factory.
 */
package com.fenvevo.reader.core.pinplus;

import android.content.Context;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.model.ReaderParameters;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinPlusAdapter_Factory implements Factory<PinPlusAdapter> {
    /**
     * Providers are stored unresolved, so no dependency is created until get runs, and each run
     * asks each provider again.
     */
    private final Provider<Context> contextProvider;

    private final Provider<ReaderParameters> readerParametersProvider;

    private final Provider<TransportController.TransportControllerListener> listenerProvider;

    private final Provider<RemoteConfig> remoteConfigProvider;

    private final Provider<CardReaderManager> cardReaderManagerProvider;

    public PinPlusAdapter_Factory(Provider<Context> contextProvider, Provider<ReaderParameters> readerParametersProvider, Provider<TransportController.TransportControllerListener> listenerProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        this.contextProvider = contextProvider;
        this.readerParametersProvider = readerParametersProvider;
        this.listenerProvider = listenerProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.cardReaderManagerProvider = cardReaderManagerProvider;
    }

    @Override
    public PinPlusAdapter get() {
        // The five types are all distinct, so passing them in the wrong order would fail to
        // compile rather than mix up values.
        return newInstance(contextProvider.get(), readerParametersProvider.get(), listenerProvider.get(), remoteConfigProvider.get(), cardReaderManagerProvider.get());
    }

    /**
     * Static entry point that wraps the given providers in a new factory; it does no work beyond
     * the constructor.
     */
    public static PinPlusAdapter_Factory create(Provider<Context> contextProvider, Provider<ReaderParameters> readerParametersProvider, Provider<TransportController.TransportControllerListener> listenerProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<CardReaderManager> cardReaderManagerProvider) {
        return new PinPlusAdapter_Factory(contextProvider, readerParametersProvider, listenerProvider, remoteConfigProvider, cardReaderManagerProvider);
    }

    /**
     * Builds the adapter from values already in hand, bypassing the providers entirely; useful
     * where no injection graph is available.
     */
    public static PinPlusAdapter newInstance(Context context, ReaderParameters readerParameters, TransportController.TransportControllerListener listener, RemoteConfig remoteConfig, CardReaderManager cardReaderManager) {
        return new PinPlusAdapter(context, readerParameters, listener, remoteConfig, cardReaderManager);
    }
}
