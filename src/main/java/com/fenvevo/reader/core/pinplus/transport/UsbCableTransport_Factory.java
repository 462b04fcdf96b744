/*
 * Builds UsbCableTransport instances for Dagger from a Context and a TransportListener. get
 * resolves both providers, context first, and passes them to newInstance, which calls the
 * constructor, so each call yields a new transport.
 */
package com.fenvevo.reader.core.pinplus.transport;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsbCableTransport_Factory implements Factory<UsbCableTransport> {
    private final Provider<Context> contextProvider;

    private final Provider<TransportListener> transportListenerProvider;

    public UsbCableTransport_Factory(Provider<Context> contextProvider, Provider<TransportListener> transportListenerProvider) {
        this.contextProvider = contextProvider;
        this.transportListenerProvider = transportListenerProvider;
    }

    @Override
    public UsbCableTransport get() {
        // Unlike the Bluetooth transports, this one needs neither ReaderParameters, RemoteConfig
        // nor the CardReaderManager.
        return newInstance(contextProvider.get(), transportListenerProvider.get());
    }

    public static UsbCableTransport_Factory create(Provider<Context> contextProvider, Provider<TransportListener> transportListenerProvider) {
        return new UsbCableTransport_Factory(contextProvider, transportListenerProvider);
    }

    public static UsbCableTransport newInstance(Context context, TransportListener transportListener) {
        return new UsbCableTransport(context, transportListener);
    }
}
