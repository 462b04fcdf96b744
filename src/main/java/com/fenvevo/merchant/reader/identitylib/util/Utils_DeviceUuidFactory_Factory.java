/*
 * Dagger factory that builds a new Utils.DeviceUuidFactory on each get() call, passing it the
 * Context the injected provider supplies at that moment; create wraps a provider, and newInstance
 * builds one straight from a given Context.
 */
package com.fenvevo.merchant.reader.identitylib.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Utils_DeviceUuidFactory_Factory implements Factory<Utils.DeviceUuidFactory> {
  private final Provider<Context> contextProvider;

  public Utils_DeviceUuidFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Utils.DeviceUuidFactory get() {
    return newInstance(contextProvider.get());
  }

  public static Utils_DeviceUuidFactory_Factory create(Provider<Context> contextProvider) {
    return new Utils_DeviceUuidFactory_Factory(contextProvider);
  }

  public static Utils.DeviceUuidFactory newInstance(Context context) {
    return new Utils.DeviceUuidFactory(context);
  }
}
