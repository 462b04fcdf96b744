/*
 * Builds CardReaderPageViewModel objects from eight injected providers. The constructor or create
 * stores the providers once, and each get call resolves all eight and passes the values to
 * newInstance, which calls the view model constructor. No instance is kept, so each get returns a
 * new view model, and any sharing of dependencies between view models comes from how the providers
 * are bound. The dependency types match
 * CardReaderPageViewModel_CardReaderPageViewModelFactory_Factory, with the use case and
 * preferences manager in the reverse order.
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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderPageViewModel_Factory implements Factory<CardReaderPageViewModel> {
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<CardReaderTileMapper> cardReaderTileMapperProvider;

  private final Provider<MerchantActivationCodeMapper> merchantActivationCodeMapperProvider;

  private final Provider<ToggleHeaderMapper> toggleHeaderMapperProvider;

  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<CardReaderTileHelper> cardReaderTileHelperProvider;

  /**
   * Here the troubleshooting use case comes before the preferences manager, matching the
   * CardReaderPageViewModel constructor rather than the nested factory's order.
   */
  private final Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  /**
   * Stores the providers unchecked, so a null one fails with a NullPointerException only when get
   * dereferences it.
   */
  public CardReaderPageViewModel_Factory(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderTileMapper> cardReaderTileMapperProvider,
      Provider<MerchantActivationCodeMapper> merchantActivationCodeMapperProvider,
      Provider<ToggleHeaderMapper> toggleHeaderMapperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.cardReaderTileMapperProvider = cardReaderTileMapperProvider;
    this.merchantActivationCodeMapperProvider = merchantActivationCodeMapperProvider;
    this.toggleHeaderMapperProvider = toggleHeaderMapperProvider;
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.cardReaderTileHelperProvider = cardReaderTileHelperProvider;
    this.getNextTroubleshootingStepUseCaseProvider = getNextTroubleshootingStepUseCaseProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  @Override
  public CardReaderPageViewModel get() {
    // Providers are called left to right in constructor order, so a failure in one skips the
    // remaining ones and no view model is made. The parameter types are distinct, so a misplaced
    // argument fails to compile.
    return newInstance(readerConfigurationModelProvider.get(), cardReaderTileMapperProvider.get(), merchantActivationCodeMapperProvider.get(), toggleHeaderMapperProvider.get(), readerCoreManagerProvider.get(), cardReaderTileHelperProvider.get(), getNextTroubleshootingStepUseCaseProvider.get(), readerPreferencesManagerProvider.get());
  }

  /**
   * Static alternative to the constructor that resolves nothing, so creating the factory never
   * triggers dependency creation.
   */
  public static CardReaderPageViewModel_Factory create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderTileMapper> cardReaderTileMapperProvider,
      Provider<MerchantActivationCodeMapper> merchantActivationCodeMapperProvider,
      Provider<ToggleHeaderMapper> toggleHeaderMapperProvider,
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<GetNextTroubleshootingStepUseCase> getNextTroubleshootingStepUseCaseProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new CardReaderPageViewModel_Factory(readerConfigurationModelProvider, cardReaderTileMapperProvider, merchantActivationCodeMapperProvider, toggleHeaderMapperProvider, readerCoreManagerProvider, cardReaderTileHelperProvider, getNextTroubleshootingStepUseCaseProvider, readerPreferencesManagerProvider);
  }

  /**
   * Constructs the view model from values the caller already holds, with no provider lookups. Keep
   * its parameter list in step with the CardReaderPageViewModel constructor, since get passes
   * through it.
   */
  public static CardReaderPageViewModel newInstance(
      ReaderConfigurationModel readerConfigurationModel,
      CardReaderTileMapper cardReaderTileMapper,
      MerchantActivationCodeMapper merchantActivationCodeMapper,
      ToggleHeaderMapper toggleHeaderMapper, ReaderCoreManager readerCoreManager,
      CardReaderTileHelper cardReaderTileHelper,
      GetNextTroubleshootingStepUseCase getNextTroubleshootingStepUseCase,
      ReaderPreferencesManager readerPreferencesManager) {
    return new CardReaderPageViewModel(readerConfigurationModel, cardReaderTileMapper, merchantActivationCodeMapper, toggleHeaderMapper, readerCoreManager, cardReaderTileHelper, getNextTroubleshootingStepUseCase, readerPreferencesManager);
  }
}
