/*
 * Supplies PinPlusReaderThread objects built from a PinPlusReaderDevice, a PinPlusAdapter and the
 * CardReaderListener that receives reader callbacks. get resolves the three providers in that
 * order and passes the results to newInstance. create stores providers only, and newInstance
 * serves callers that already hold all three objects.
 */
package com.fenvevo.reader.core.Devices;

import com.fenvevo.reader.core.pinplus.PinPlusAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinPlusReaderThread_Factory implements Factory<PinPlusReaderThread> {
  private final Provider<PinPlusReaderDevice> deviceProvider;

  private final Provider<PinPlusAdapter> adapterProvider;

  private final Provider<CardReaderListener> listenerProvider;

  public PinPlusReaderThread_Factory(Provider<PinPlusReaderDevice> deviceProvider,
      Provider<PinPlusAdapter> adapterProvider, Provider<CardReaderListener> listenerProvider) {
    this.deviceProvider = deviceProvider;
    this.adapterProvider = adapterProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public PinPlusReaderThread get() {
    // Each call produces a new thread object. The listener is whatever binding the graph supplies
    // at that moment.
    return newInstance(deviceProvider.get(), adapterProvider.get(), listenerProvider.get());
  }

  public static PinPlusReaderThread_Factory create(Provider<PinPlusReaderDevice> deviceProvider,
      Provider<PinPlusAdapter> adapterProvider, Provider<CardReaderListener> listenerProvider) {
    return new PinPlusReaderThread_Factory(deviceProvider, adapterProvider, listenerProvider);
  }

  public static PinPlusReaderThread newInstance(PinPlusReaderDevice device, PinPlusAdapter adapter,
      CardReaderListener listener) {
    return new PinPlusReaderThread(device, adapter, listener);
  }
}
