/*
 * Creates LocationServicesHealthTracker instances for dependency injection from an Analytics
 * provider. get asks the provider each time and builds a new tracker; a single shared instance
 * relies on the Singleton binding, not on this factory.
 */
package com.fenvevo.base.common.location;

import com.fenvevo.analyticskit.Analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationServicesHealthTracker_Factory implements Factory<LocationServicesHealthTracker> {
  private final Provider<Analytics> analyticsProvider;

  public LocationServicesHealthTracker_Factory(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LocationServicesHealthTracker get() {
    // Resolves the analytics dependency at call time, not when the factory is built.
    return newInstance(analyticsProvider.get());
  }

  public static LocationServicesHealthTracker_Factory create(
      Provider<Analytics> analyticsProvider) {
    return new LocationServicesHealthTracker_Factory(analyticsProvider);
  }

  public static LocationServicesHealthTracker newInstance(Analytics analyticsTracker) {
    return new LocationServicesHealthTracker(analyticsTracker);
  }
}
