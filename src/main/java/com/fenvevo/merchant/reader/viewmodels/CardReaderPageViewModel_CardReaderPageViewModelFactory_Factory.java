/*
 * Builds CardReaderPageViewModelFactory objects, the nested factory type of
 * CardReaderPageViewModel, from eight injected providers. The constructor or create stores the
 * providers once, and each get call resolves all eight and passes them to newInstance, which calls
 * the nested type's constructor. That constructor is invoked without an enclosing
 * CardReaderPageViewModel, so the nested type is static. This file and
 * CardReaderPageViewModel_Factory take the same eight dependency types, but here the preferences
 * manager comes before the troubleshooting use case.
 */
package com.fenvevo.merchant.reader.viewmodels;

import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase;
import com.fenvevo.merchant.reader.ui.mapper.CardReaderTileMapper;
import com.fenvevo.merchant.reader.ui.mapper.MerchantActivationCodeMapper;
import com.fenvevo.merchant.reader.ui.mapper.ToggleHeaderMapper;
import com.fenvevo.merchant.reader.viewmodels.CardReaderPageViewModel.CardReaderPageViewModelFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderPageViewModel_CardReaderPageViewModelFactory_Factory implements Factory<CardReaderPageViewModelFactory> {
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<CardReaderTileMapper> cardReaderTileMapperProvider;

  private final Provider<MerchantActivationCodeMapper> merchantActivationCodeMapperProvider;

  private final Provider<ToggleHeaderMapper> toggleHeaderMapperProvider;

  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<CardReaderTileHelper> cardReaderTileHelperProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  /**
   * This is the last field here but the second to last in CardReaderPageViewModel_Factory. The two
   * field sets match and only their order differs.
   */
  private final Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider;

  /**
   * Field and parameter order mirrors the CardReaderPageViewModelFactory constructor, with
   * readerPreferencesManager seventh and getNextTroubleshootingStepUseCase eighth, so keep that
   * order when adding or removing a dependency. No null checks are made, so a null provider
   * surfaces only on get.
   */
  public CardReaderPageViewModel_CardReaderPageViewModelFactory_Factory(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderTileMapper> cardReaderTileMapperProvider,
      Provider<MerchantActivationCodeMapper> merchantActivationCodeMapperProvider,
      Provider<ToggleHeaderMapper> toggleHeaderMapperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.cardReaderTileMapperProvider = cardReaderTileMapperProvider;
    this.merchantActivationCodeMapperProvider = merchantActivationCodeMapperProvider;
    this.toggleHeaderMapperProvider = toggleHeaderMapperProvider;
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.cardReaderTileHelperProvider = cardReaderTileHelperProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.getNextTroubleshootingStepUseCaseProvider = getNextTroubleshootingStepUseCaseProvider;
  }

  @Override
  public CardReaderPageViewModelFactory get() {
    // Resolves every provider on every call, left to right, so an exception from any of them
    // leaves no factory built. The eight types are distinct, so an argument placed in the wrong
    // slot would not compile.
    return newInstance(readerConfigurationModelProvider.get(), cardReaderTileMapperProvider.get(), merchantActivationCodeMapperProvider.get(), toggleHeaderMapperProvider.get(), readerCoreManagerProvider.get(), cardReaderTileHelperProvider.get(), readerPreferencesManagerProvider.get(), getNextTroubleshootingStepUseCaseProvider.get());
  }

  /**
   * Static alternative to the constructor that stores the providers and resolves none of them,
   * deferring all dependency creation to get.
   */
  public static CardReaderPageViewModel_CardReaderPageViewModelFactory_Factory create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderTileMapper> cardReaderTileMapperProvider,
      Provider<MerchantActivationCodeMapper> merchantActivationCodeMapperProvider,
      Provider<ToggleHeaderMapper> toggleHeaderMapperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider) {
    return new CardReaderPageViewModel_CardReaderPageViewModelFactory_Factory(readerConfigurationModelProvider, cardReaderTileMapperProvider, merchantActivationCodeMapperProvider, toggleHeaderMapperProvider, readerCoreManagerProvider, cardReaderTileHelperProvider, readerPreferencesManagerProvider, getNextTroubleshootingStepUseCaseProvider);
  }

  /**
   * Constructs directly from resolved values, bypassing the providers. get relies on it, so a
   * constructor change needs updating here as well as in the provider list above.
   */
  public static CardReaderPageViewModelFactory newInstance(
      ReaderConfigurationModel readerConfigurationModel,
      CardReaderTileMapper cardReaderTileMapper,
      MerchantActivationCodeMapper merchantActivationCodeMapper,
      ToggleHeaderMapper toggleHeaderMapper, ReaderCoreManager readerCoreManager,
      CardReaderTileHelper cardReaderTileHelper,
      ReaderPreferencesManager readerPreferencesManager,
      GetNextTroubleshootingStepUseCase getNextTroubleshootingStepUseCase) {
    return new CardReaderPageViewModelFactory(readerConfigurationModel, cardReaderTileMapper, merchantActivationCodeMapper, toggleHeaderMapper, readerCoreManager, cardReaderTileHelper, readerPreferencesManager, getNextTroubleshootingStepUseCase);
  }
}
