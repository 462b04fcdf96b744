/*
 * Supplies ToggleBluetoothUseCase instances to Dagger. Each get() call takes a BluetoothHelper
 * from the stored provider and passes it through newInstance to the use case's constructor.
 * create() wraps the provider, and newInstance serves code that already holds a helper.
 */
package com.fenvevo.merchant.reader.usecase;

import com.fenvevo.merchant.reader.helpers.BluetoothHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToggleBluetoothUseCase_Factory implements Factory<ToggleBluetoothUseCase> {
  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  public ToggleBluetoothUseCase_Factory(Provider<BluetoothHelper> bluetoothHelperProvider) {
    this.bluetoothHelperProvider = bluetoothHelperProvider;
  }

  @Override
  public ToggleBluetoothUseCase get() {
    // Each call makes a new use case and a new provider lookup.
    return newInstance(bluetoothHelperProvider.get());
  }

  public static ToggleBluetoothUseCase_Factory create(
      Provider<BluetoothHelper> bluetoothHelperProvider) {
    return new ToggleBluetoothUseCase_Factory(bluetoothHelperProvider);
  }

  public static ToggleBluetoothUseCase newInstance(BluetoothHelper bluetoothHelper) {
    return new ToggleBluetoothUseCase(bluetoothHelper);
  }
}
