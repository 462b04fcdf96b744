/*
 * Builds GetIsSoloPrinterConnectedUseCase objects for dependency injection from five providers: a
 * reader core manager, reader preferences, a card reader helper, a Bluetooth helper and a
 * WakeupCardReaderUseCase. The providers are stored once at construction. Each get() call then
 * pulls one value from every provider and passes them to newInstance, which calls the use case
 * constructor in the same argument order. create() wraps a set of providers in a new factory, and
 * newInstance() builds the use case from values already at hand.
 */
package com.fenvevo.merchant.reader.controllers.usecase;

import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetIsSoloPrinterConnectedUseCase_Factory implements Factory<GetIsSoloPrinterConnectedUseCase> {
  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  /**
   * WakeupCardReaderUseCase is the type that WakeupCardReaderUseCase_Factory produces, so this
   * factory sits between that one and the print use case factory.
   */
  private final Provider<WakeupCardReaderUseCase> wakeupCardReaderUseCaseProvider;

  public GetIsSoloPrinterConnectedUseCase_Factory(
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<WakeupCardReaderUseCase> wakeupCardReaderUseCaseProvider) {
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.wakeupCardReaderUseCaseProvider = wakeupCardReaderUseCaseProvider;
  }

  @Override
  public GetIsSoloPrinterConnectedUseCase get() {
    // Providers are read here rather than in the constructor, so dependencies are resolved on
    // every call and a new use case object is built each time; whether the five dependencies
    // themselves are shared depends on how each provider is scoped.
    return newInstance(readerCoreManagerProvider.get(), readerPreferencesManagerProvider.get(), cardReaderHelperProvider.get(), bluetoothHelperProvider.get(), wakeupCardReaderUseCaseProvider.get());
  }

  public static GetIsSoloPrinterConnectedUseCase_Factory create(
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<WakeupCardReaderUseCase> wakeupCardReaderUseCaseProvider) {
    return new GetIsSoloPrinterConnectedUseCase_Factory(readerCoreManagerProvider, readerPreferencesManagerProvider, cardReaderHelperProvider, bluetoothHelperProvider, wakeupCardReaderUseCaseProvider);
  }

  public static GetIsSoloPrinterConnectedUseCase newInstance(
      ReaderCoreManager readerCoreManager, ReaderPreferencesManager readerPreferencesManager,
      CardReaderHelper cardReaderHelper, BluetoothHelper bluetoothHelper,
      WakeupCardReaderUseCase wakeupCardReaderUseCase) {
    return new GetIsSoloPrinterConnectedUseCase(readerCoreManager, readerPreferencesManager, cardReaderHelper, bluetoothHelper, wakeupCardReaderUseCase);
  }
}
