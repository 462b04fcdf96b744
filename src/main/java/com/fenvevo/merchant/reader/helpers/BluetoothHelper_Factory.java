/*
 * Builds BluetoothHelper objects for Dagger. The instance keeps one Provider per constructor
 * argument, and get() asks each provider for a value. The static newInstance lets callers that
 * already hold a Context and ConfigProvider build one directly.
 */
package com.fenvevo.merchant.reader.helpers;

import android.content.Context;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothHelper_Factory implements Factory<BluetoothHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigProvider> configProvider;

  public BluetoothHelper_Factory(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public BluetoothHelper get() {
    // Each call constructs a new BluetoothHelper. Whether its Context and ConfigProvider are
    // shared with earlier results depends on what the two providers return.
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static BluetoothHelper_Factory create(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider) {
    return new BluetoothHelper_Factory(contextProvider, configProvider);
  }

  public static BluetoothHelper newInstance(Context context, ConfigProvider configProvider) {
    return new BluetoothHelper(context, configProvider);
  }
}
