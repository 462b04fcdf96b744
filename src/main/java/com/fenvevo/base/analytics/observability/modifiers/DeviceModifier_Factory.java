/*
 * Produces DeviceModifier objects for Dagger, combining a deferred DeviceInformation handle with
 * an eagerly supplied Android Context.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import android.content.Context;

import com.fenvevo.base.common.config.model.DeviceInformation;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceModifier_Factory implements Factory<DeviceModifier> {
  private final Provider<DeviceInformation> deviceProvider;

  private final Provider<Context> contextProvider;

  public DeviceModifier_Factory(Provider<DeviceInformation> deviceProvider,
      Provider<Context> contextProvider) {
    this.deviceProvider = deviceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceModifier get() {
    // Argument order matches the DeviceModifier constructor; the Context provider runs here each
    // time, but the device provider runs only when the modifier first calls get on its Lazy.
    return newInstance(DoubleCheck.lazy(deviceProvider), contextProvider.get());
  }

  public static DeviceModifier_Factory create(Provider<DeviceInformation> deviceProvider,
      Provider<Context> contextProvider) {
    return new DeviceModifier_Factory(deviceProvider, contextProvider);
  }

  /**
   * Usable outside Dagger when a caller already holds both values.
   */
  public static DeviceModifier newInstance(Lazy<DeviceInformation> device, Context context) {
    return new DeviceModifier(device, context);
  }
}
