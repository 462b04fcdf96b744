/*
 * Builds AppMetricModifier objects for Dagger, handing each one deferred access to
 * DeviceInformation instead of a resolved value.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import com.fenvevo.base.common.config.model.DeviceInformation;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppMetricModifier_Factory implements Factory<AppMetricModifier> {
  private final Provider<DeviceInformation> deviceInformationProvider;

  public AppMetricModifier_Factory(Provider<DeviceInformation> deviceInformationProvider) {
    this.deviceInformationProvider = deviceInformationProvider;
  }

  @Override
  public AppMetricModifier get() {
    // A new Lazy is made per call, so DeviceInformation is requested from the provider only when
    // this modifier first reads it, then cached for that modifier alone.
    return newInstance(DoubleCheck.lazy(deviceInformationProvider));
  }

  public static AppMetricModifier_Factory create(
      Provider<DeviceInformation> deviceInformationProvider) {
    return new AppMetricModifier_Factory(deviceInformationProvider);
  }

  public static AppMetricModifier newInstance(Lazy<DeviceInformation> deviceInformation) {
    return new AppMetricModifier(deviceInformation);
  }
}
