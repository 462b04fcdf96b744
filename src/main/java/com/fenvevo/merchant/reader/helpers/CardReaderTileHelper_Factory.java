/*
 * Builds CardReaderTileHelper objects from eight collaborators: the reader core manager,
 * BluetoothHelper, an identity model, CardReaderHelper, reader preferences, the firmware update
 * controller, and two use cases for the page icon and the marketing name. The factory holds one
 * Provider for each. get() resolves all eight and hands them to newInstance, which passes them to
 * the constructor by position.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.usecase.GetCardReaderPageIconUseCase;
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderTileHelper_Factory implements Factory<CardReaderTileHelper> {
  /**
   * Fields are final and set once in the constructor. They hold providers rather than values so
   * that resolution waits until get() runs.
   */
  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<CardReaderFirmwareUpdateController> cardReaderFirmwareUpdateControllerProvider;

  private final Provider<GetCardReaderPageIconUseCase> getCardReaderPageIconUseCaseProvider;

  private final Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider;

  /**
   * Every parameter has a distinct type, so a mismatched order between create(), this constructor
   * and newInstance fails to compile instead of wiring the wrong dependency.
   */
  public CardReaderTileHelper_Factory(
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<IdentityModel> identityModelProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<CardReaderFirmwareUpdateController> cardReaderFirmwareUpdateControllerProvider,
      Provider<GetCardReaderPageIconUseCase> getCardReaderPageIconUseCaseProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider) {
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.identityModelProvider = identityModelProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.cardReaderFirmwareUpdateControllerProvider = cardReaderFirmwareUpdateControllerProvider;
    this.getCardReaderPageIconUseCaseProvider = getCardReaderPageIconUseCaseProvider;
    this.getReaderMarketingNameUseCaseProvider = getReaderMarketingNameUseCaseProvider;
  }

  @Override
  public CardReaderTileHelper get() {
    // All eight providers are resolved on every call, in the order listed, and a new
    // CardReaderTileHelper is returned each time. A provider that throws stops construction before
    // the constructor runs.
    return newInstance(readerCoreManagerProvider.get(), bluetoothHelperProvider.get(), identityModelProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get(), cardReaderFirmwareUpdateControllerProvider.get(), getCardReaderPageIconUseCaseProvider.get(), getReaderMarketingNameUseCaseProvider.get());
  }

  /**
   * Static entry point that wraps the providers without resolving them, so no dependency is built
   * until get() is called.
   */
  public static CardReaderTileHelper_Factory create(
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<IdentityModel> identityModelProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<CardReaderFirmwareUpdateController> cardReaderFirmwareUpdateControllerProvider,
      Provider<GetCardReaderPageIconUseCase> getCardReaderPageIconUseCaseProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider) {
    return new CardReaderTileHelper_Factory(readerCoreManagerProvider, bluetoothHelperProvider, identityModelProvider, cardReaderHelperProvider, readerPreferencesManagerProvider, cardReaderFirmwareUpdateControllerProvider, getCardReaderPageIconUseCaseProvider, getReaderMarketingNameUseCaseProvider);
  }

  /**
   * Direct construction for callers that already hold all eight values, bypassing provider lookup.
   */
  public static CardReaderTileHelper newInstance(ReaderCoreManager readerCoreManager,
      BluetoothHelper bluetoothHelper, IdentityModel identityModel,
      CardReaderHelper cardReaderHelper, ReaderPreferencesManager readerPreferencesManager,
      CardReaderFirmwareUpdateController cardReaderFirmwareUpdateController,
      GetCardReaderPageIconUseCase getCardReaderPageIconUseCase,
      GetReaderMarketingNameUseCase getReaderMarketingNameUseCase) {
    return new CardReaderTileHelper(readerCoreManager, bluetoothHelper, identityModel, cardReaderHelper, readerPreferencesManager, cardReaderFirmwareUpdateController, getCardReaderPageIconUseCase, getReaderMarketingNameUseCase);
  }
}
