/*
 * Supplies PinPlusReaderDevice objects, each tied to a CardReaderManager, a device id, reader
 * parameters and remote config taken from four stored providers. get resolves all four at call
 * time and forwards them to newInstance, which runs the device constructor. create wraps providers
 * without building anything.
 */
package com.fenvevo.reader.core.Devices;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.model.ReaderParameters;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinPlusReaderDevice_Factory implements Factory<PinPlusReaderDevice> {
  private final Provider<CardReaderManager> managerProvider;

  /**
   * DeviceId is a type nested in CardReaderDevice. Its value is whatever the graph binds for that
   * type.
   */
  private final Provider<CardReaderDevice.DeviceId> deviceIdProvider;

  private final Provider<ReaderParameters> readerParametersProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public PinPlusReaderDevice_Factory(Provider<CardReaderManager> managerProvider,
      Provider<CardReaderDevice.DeviceId> deviceIdProvider,
      Provider<ReaderParameters> readerParametersProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.managerProvider = managerProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.readerParametersProvider = readerParametersProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public PinPlusReaderDevice get() {
    // The providers are resolved again on each call. If the bound providers are unscoped, two
    // calls can yield devices with different managers or parameters.
    return newInstance(managerProvider.get(), deviceIdProvider.get(), readerParametersProvider.get(), remoteConfigProvider.get());
  }

  public static PinPlusReaderDevice_Factory create(Provider<CardReaderManager> managerProvider,
      Provider<CardReaderDevice.DeviceId> deviceIdProvider,
      Provider<ReaderParameters> readerParametersProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new PinPlusReaderDevice_Factory(managerProvider, deviceIdProvider, readerParametersProvider, remoteConfigProvider);
  }

  public static PinPlusReaderDevice newInstance(CardReaderManager manager,
      CardReaderDevice.DeviceId deviceId, ReaderParameters readerParameters,
      RemoteConfig remoteConfig) {
    return new PinPlusReaderDevice(manager, deviceId, readerParameters, remoteConfig);
  }
}
