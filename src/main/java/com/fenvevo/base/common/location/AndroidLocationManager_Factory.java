/*
 * Creates AndroidLocationManager objects from the platform LocationManager and a ConfigProvider.
 * get() resolves both and calls the constructor. That constructor immediately reads the last known
 * location from every provider and sets up its handler, so each get() queries the system location
 * service before returning.
 */
package com.fenvevo.base.common.location;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidLocationManager_Factory implements Factory<AndroidLocationManager> {
  /**
   * Fully qualified because this package has its own LocationManager interface, which
   * AndroidLocationManager implements alongside using the platform class.
   */
  private final Provider<android.location.LocationManager> locationManagerProvider;

  private final Provider<ConfigProvider> configProvider;

  public AndroidLocationManager_Factory(
      Provider<android.location.LocationManager> locationManagerProvider,
      Provider<ConfigProvider> configProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AndroidLocationManager get() {
    return newInstance(locationManagerProvider.get(), configProvider.get());
  }

  public static AndroidLocationManager_Factory create(
      Provider<android.location.LocationManager> locationManagerProvider,
      Provider<ConfigProvider> configProvider) {
    return new AndroidLocationManager_Factory(locationManagerProvider, configProvider);
  }

  public static AndroidLocationManager newInstance(android.location.LocationManager locationManager,
      ConfigProvider configProvider) {
    return new AndroidLocationManager(locationManager, configProvider);
  }
}
