/*
 * Fills the injectable fields of a CardReaderPageActivity that already exists, for Dagger's
 * members injection. The injector keeps six Providers, set once through the constructor or
 * create(). injectMembers() resolves each provider and hands the value to a matching static inject
 * method, which assigns it straight to the activity field. Because those fields are written from
 * this class, they cannot be private in the activity. Nothing is returned; the activity is changed
 * in place.
 */
package com.fenvevo.merchant.reader.ui.activities;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.ui.FeatureSettingsUpdateHandler;
import com.fenvevo.merchant.reader.usecase.GetCardReaderSetupActivityIntentUseCase;
import com.fenvevo.merchant.reader.viewmodels.CardReaderPageViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardReaderPageActivity_MembersInjector implements MembersInjector<CardReaderPageActivity> {
  /**
   * One provider per activity field. Each is resolved again on every injectMembers() call and is
   * not cached here.
   */
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<CardReaderPageViewModel.CardReaderPageViewModelFactory> viewModelFactoryProvider;

  private final Provider<FeatureSettingsUpdateHandler> featureSettingsHandlerProvider;

  private final Provider<GetCardReaderSetupActivityIntentUseCase> getCardReaderSetupActivityIntentUseCaseProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public CardReaderPageActivity_MembersInjector(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderPageViewModel.CardReaderPageViewModelFactory> viewModelFactoryProvider,
      Provider<FeatureSettingsUpdateHandler> featureSettingsHandlerProvider,
      Provider<GetCardReaderSetupActivityIntentUseCase> getCardReaderSetupActivityIntentUseCaseProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.featureSettingsHandlerProvider = featureSettingsHandlerProvider;
    this.getCardReaderSetupActivityIntentUseCaseProvider = getCardReaderSetupActivityIntentUseCaseProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers see only injectMembers(). The arguments
   * go to the constructor in the same order.
   */
  public static MembersInjector<CardReaderPageActivity> create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<CardReaderPageViewModel.CardReaderPageViewModelFactory> viewModelFactoryProvider,
      Provider<FeatureSettingsUpdateHandler> featureSettingsHandlerProvider,
      Provider<GetCardReaderSetupActivityIntentUseCase> getCardReaderSetupActivityIntentUseCaseProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new CardReaderPageActivity_MembersInjector(readerConfigurationModelProvider, viewModelFactoryProvider, featureSettingsHandlerProvider, getCardReaderSetupActivityIntentUseCaseProvider, permissionUtilsProvider, eventBusWrapperProvider);
  }

  /**
   * Sets the fields in a fixed order, calling each provider's get() just before its assignment. If
   * one get() throws, the fields set before it stay set and the rest keep their previous values,
   * leaving the activity partly injected. Values are assigned exactly as provided, with no null
   * check here.
   */
  @Override
  public void injectMembers(CardReaderPageActivity instance) {
    injectReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectFeatureSettingsHandler(instance, featureSettingsHandlerProvider.get());
    injectGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCaseProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectEventBusWrapper(instance, eventBusWrapperProvider.get());
  }

  /**
   * These static setters let a single field be assigned without building an injector, for example
   * with a ready value. Each one only overwrites its field.
   */
  public static void injectReaderConfigurationModel(CardReaderPageActivity instance,
      ReaderConfigurationModel readerConfigurationModel) {
    instance.readerConfigurationModel = readerConfigurationModel;
  }

  /**
   * Stores the nested CardReaderPageViewModelFactory, not a view model itself.
   */
  public static void injectViewModelFactory(CardReaderPageActivity instance,
      CardReaderPageViewModel.CardReaderPageViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectFeatureSettingsHandler(CardReaderPageActivity instance,
      FeatureSettingsUpdateHandler featureSettingsHandler) {
    instance.featureSettingsHandler = featureSettingsHandler;
  }

  public static void injectGetCardReaderSetupActivityIntentUseCase(
      CardReaderPageActivity instance,
      GetCardReaderSetupActivityIntentUseCase getCardReaderSetupActivityIntentUseCase) {
    instance.getCardReaderSetupActivityIntentUseCase = getCardReaderSetupActivityIntentUseCase;
  }

  public static void injectPermissionUtils(CardReaderPageActivity instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  /**
   * Last in the injectMembers() order, so the event bus wrapper is the final field set.
   */
  public static void injectEventBusWrapper(CardReaderPageActivity instance,
      EventBusWrapper eventBusWrapper) {
    instance.eventBusWrapper = eventBusWrapper;
  }
}
