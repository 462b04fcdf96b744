/*
 * Supplies ReaderParameters, the settings used to reach one reader: connection mode, service UUID,
 * device address, Bluetooth name and four flags for reader variants. get reads all eight providers
 * in declaration order and passes them to newInstance, which calls the ReaderParameters
 * constructor. create only stores providers.
 */
package com.fenvevo.reader.core.model;

import dagger.internal.Factory;

import java.util.UUID;

import javax.inject.Provider;

public final class ReaderParameters_Factory implements Factory<ReaderParameters> {
  private final Provider<ConnectionMode> connectionModeProvider;

  private final Provider<UUID> serviceUUIDProvider;

  private final Provider<String> addressProvider;

  private final Provider<String> bluetoothNameProvider;

  /**
   * newInstance unboxes the four Boolean providers to boolean, so a null from any of them throws
   * NullPointerException during get.
   */
  private final Provider<Boolean> isWubleReaderProvider;

  private final Provider<Boolean> isPinCSRProvider;

  private final Provider<Boolean> isPinLiteProvider;

  private final Provider<Boolean> isPinClessProvider;

  /**
   * Two String providers (address and Bluetooth name) and four Boolean providers sit next to each
   * other. Their order here, in get and in newInstance must stay aligned, because a swap compiles
   * without error.
   */
  public ReaderParameters_Factory(Provider<ConnectionMode> connectionModeProvider,
      Provider<UUID> serviceUUIDProvider, Provider<String> addressProvider,
      Provider<String> bluetoothNameProvider, Provider<Boolean> isWubleReaderProvider,
      Provider<Boolean> isPinCSRProvider, Provider<Boolean> isPinLiteProvider,
      Provider<Boolean> isPinClessProvider) {
    this.connectionModeProvider = connectionModeProvider;
    this.serviceUUIDProvider = serviceUUIDProvider;
    this.addressProvider = addressProvider;
    this.bluetoothNameProvider = bluetoothNameProvider;
    this.isWubleReaderProvider = isWubleReaderProvider;
    this.isPinCSRProvider = isPinCSRProvider;
    this.isPinLiteProvider = isPinLiteProvider;
    this.isPinClessProvider = isPinClessProvider;
  }

  @Override
  public ReaderParameters get() {
    return newInstance(connectionModeProvider.get(), serviceUUIDProvider.get(), addressProvider.get(), bluetoothNameProvider.get(), isWubleReaderProvider.get(), isPinCSRProvider.get(), isPinLiteProvider.get(), isPinClessProvider.get());
  }

  public static ReaderParameters_Factory create(
      Provider<ConnectionMode> connectionModeProvider, Provider<UUID> serviceUUIDProvider,
      Provider<String> addressProvider, Provider<String> bluetoothNameProvider,
      Provider<Boolean> isWubleReaderProvider, Provider<Boolean> isPinCSRProvider,
      Provider<Boolean> isPinLiteProvider, Provider<Boolean> isPinClessProvider) {
    return new ReaderParameters_Factory(connectionModeProvider, serviceUUIDProvider, addressProvider, bluetoothNameProvider, isWubleReaderProvider, isPinCSRProvider, isPinLiteProvider, isPinClessProvider);
  }

  /**
   * Parameter names differ from provider names: isWubleReaderProvider feeds isWubbleReader,
   * isPinLiteProvider feeds isPinPlusLite and isPinClessProvider feeds isPinPlusClessSmall. Values
   * are matched by position only.
   */
  public static ReaderParameters newInstance(ConnectionMode connectionMode, UUID serviceUUID,
      String deviceAddress, String deviceBluetoothName, boolean isWubbleReader, boolean isPinCSR,
      boolean isPinPlusLite, boolean isPinPlusClessSmall) {
    return new ReaderParameters(connectionMode, serviceUUID, deviceAddress, deviceBluetoothName, isWubbleReader, isPinCSR, isPinPlusLite, isPinPlusClessSmall);
  }
}
