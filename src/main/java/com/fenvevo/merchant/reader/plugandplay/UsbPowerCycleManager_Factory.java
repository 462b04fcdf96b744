/*
 * Builds UsbPowerCycleManager objects for Dagger from an Android Context and a ConfigProvider. get
 * reads each stored provider once per call and hands the values to newInstance, which calls the
 * constructor in the same order. create wraps the providers in a new factory.
 */
package com.fenvevo.merchant.reader.plugandplay;

import android.content.Context;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsbPowerCycleManager_Factory implements Factory<UsbPowerCycleManager> {
  private final Provider<Context> contextProvider;

  /**
   * This Provider of ConfigProvider is named configProvider, so configProvider.get() below returns
   * the ConfigProvider object the manager needs.
   */
  private final Provider<ConfigProvider> configProvider;

  public UsbPowerCycleManager_Factory(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public UsbPowerCycleManager get() {
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static UsbPowerCycleManager_Factory create(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    return new UsbPowerCycleManager_Factory(contextProvider, configProvider);
  }

  /**
   * Takes the context first and the ConfigProvider second, matching the constructor, and can be
   * used directly without providers.
   */
  public static UsbPowerCycleManager newInstance(Context context, ConfigProvider configProvider) {
    return new UsbPowerCycleManager(context, configProvider);
  }
}
