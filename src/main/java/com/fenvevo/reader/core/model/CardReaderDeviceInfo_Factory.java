/*
 * Supplies CardReaderDeviceInfo values describing one reader: its id, battery level, serial
 * number, firmware version in string and numeric form, base and Bluetooth firmware versions, name
 * and connection mode. get reads the nine stored providers in constructor order and hands the
 * values to newInstance. The argument order in both places must match the CardReaderDeviceInfo
 * constructor, because several neighbouring arguments share a type and a swap would still compile.
 */
package com.fenvevo.reader.core.model;

import com.fenvevo.reader.core.Devices.CardReaderDevice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderDeviceInfo_Factory implements Factory<CardReaderDeviceInfo> {
  private final Provider<CardReaderDevice.DeviceId> deviceIdProvider;

  /**
   * This provider is boxed here, but newInstance takes an int, so it must never yield null.
   */
  private final Provider<Integer> batteryLevelProvider;

  private final Provider<String> serialNumberProvider;

  private final Provider<String> firmwareVersionStringProvider;

  /**
   * Unlike the battery level, both numeric firmware values stay Integer all the way through, so a
   * null reaches the constructor unchanged.
   */
  private final Provider<Integer> firmwareVersionIntProvider;

  private final Provider<Integer> baseFirmwareVersionProvider;

  private final Provider<String> bluetoothFirmwareVersionProvider;

  private final Provider<String> deviceNameProvider;

  private final Provider<ConnectionMode> connectionModeProvider;

  public CardReaderDeviceInfo_Factory(Provider<CardReaderDevice.DeviceId> deviceIdProvider,
      Provider<Integer> batteryLevelProvider, Provider<String> serialNumberProvider,
      Provider<String> firmwareVersionStringProvider, Provider<Integer> firmwareVersionIntProvider,
      Provider<Integer> baseFirmwareVersionProvider,
      Provider<String> bluetoothFirmwareVersionProvider, Provider<String> deviceNameProvider,
      Provider<ConnectionMode> connectionModeProvider) {
    this.deviceIdProvider = deviceIdProvider;
    this.batteryLevelProvider = batteryLevelProvider;
    this.serialNumberProvider = serialNumberProvider;
    this.firmwareVersionStringProvider = firmwareVersionStringProvider;
    this.firmwareVersionIntProvider = firmwareVersionIntProvider;
    this.baseFirmwareVersionProvider = baseFirmwareVersionProvider;
    this.bluetoothFirmwareVersionProvider = bluetoothFirmwareVersionProvider;
    this.deviceNameProvider = deviceNameProvider;
    this.connectionModeProvider = connectionModeProvider;
  }

  @Override
  public CardReaderDeviceInfo get() {
    // serialNumberProvider, firmwareVersionStringProvider, bluetoothFirmwareVersionProvider and
    // deviceNameProvider are all String providers. Swapping any two of them here compiles and
    // quietly mislabels the data.
    return newInstance(deviceIdProvider.get(), batteryLevelProvider.get(), serialNumberProvider.get(), firmwareVersionStringProvider.get(), firmwareVersionIntProvider.get(), baseFirmwareVersionProvider.get(), bluetoothFirmwareVersionProvider.get(), deviceNameProvider.get(), connectionModeProvider.get());
  }

  public static CardReaderDeviceInfo_Factory create(
      Provider<CardReaderDevice.DeviceId> deviceIdProvider,
      Provider<Integer> batteryLevelProvider, Provider<String> serialNumberProvider,
      Provider<String> firmwareVersionStringProvider, Provider<Integer> firmwareVersionIntProvider,
      Provider<Integer> baseFirmwareVersionProvider,
      Provider<String> bluetoothFirmwareVersionProvider, Provider<String> deviceNameProvider,
      Provider<ConnectionMode> connectionModeProvider) {
    return new CardReaderDeviceInfo_Factory(deviceIdProvider, batteryLevelProvider, serialNumberProvider, firmwareVersionStringProvider, firmwareVersionIntProvider, baseFirmwareVersionProvider, bluetoothFirmwareVersionProvider, deviceNameProvider, connectionModeProvider);
  }

  /**
   * The last parameter, connectionType, is fed from connectionModeProvider. Because batteryLevel
   * is an int, a null from batteryLevelProvider throws NullPointerException inside get before any
   * construction.
   */
  public static CardReaderDeviceInfo newInstance(CardReaderDevice.DeviceId deviceId,
      int batteryLevel, String serialNumber, String firmwareVersionString,
      Integer firmwareVersionInt, Integer baseFirmwareVersion, String bluetoothFirmwareVersion,
      String deviceName, ConnectionMode connectionType) {
    return new CardReaderDeviceInfo(deviceId, batteryLevel, serialNumber, firmwareVersionString, firmwareVersionInt, baseFirmwareVersion, bluetoothFirmwareVersion, deviceName, connectionType);
  }
}
