/*
 * Creates AppModifier objects for Dagger, passing each a Lazy over DeviceInformation so the device
 * data is resolved on first use rather than at construction.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import com.fenvevo.base.common.config.model.DeviceInformation;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModifier_Factory implements Factory<AppModifier> {
  private final Provider<DeviceInformation> deviceProvider;

  public AppModifier_Factory(Provider<DeviceInformation> deviceProvider) {
    this.deviceProvider = deviceProvider;
  }

  @Override
  public AppModifier get() {
    // Each modifier gets its own Lazy, so separate modifiers each resolve the provider once.
    return newInstance(DoubleCheck.lazy(deviceProvider));
  }

  public static AppModifier_Factory create(Provider<DeviceInformation> deviceProvider) {
    return new AppModifier_Factory(deviceProvider);
  }

  public static AppModifier newInstance(Lazy<DeviceInformation> device) {
    return new AppModifier(device);
  }
}
