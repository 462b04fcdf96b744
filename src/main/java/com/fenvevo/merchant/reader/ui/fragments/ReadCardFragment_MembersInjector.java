/*
 * Sets thirteen dependency fields on a ReadCardFragment in two groups. The first three providers
 * feed the static setters of CardReaderPaymentFragment_MembersInjector. The remaining ten feed
 * this class's own static setters, one field per setter. The constructor and create only store the
 * providers, and injectMembers resolves every provider again on each call, in a fixed order. Two
 * types appear twice among the providers, AffiliateModel and EventBusWrapper, and each copy is
 * wired to a different setter. Keeping their argument positions straight is therefore essential.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract;
import com.fenvevo.merchant.reader.usecase.GetCardReaderSetupActivityIntentUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadCardFragment_MembersInjector implements MembersInjector<ReadCardFragment> {
  /**
   * Feeds the CardReaderPaymentFragment setter; mAffiliateModelProvider2 feeds this class's own
   * injectMAffiliateModel.
   */
  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  /**
   * This provider has the same type as mAffiliateModelProvider but is kept separate. The two
   * AffiliateModel values are fetched independently and need not be the same object.
   */
  private final Provider<AffiliateModel> mAffiliateModelProvider2;

  private final Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider;

  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<CardReaderHelper> mCardReaderHelperProvider;

  private final Provider<GetCardReaderSetupActivityIntentUseCase> mGetCardReaderSetupActivityIntentUseCaseProvider;

  private final Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider;

  private final Provider<PermissionUtils> mPermissionUtilsProvider;

  private final Provider<CardReaderPresenter> mCardReaderPresenterProvider;

  /**
   * This provider pairs with mEventBusWrapperProvider, which goes to the CardReaderPaymentFragment
   * setter, while this one goes to this class's injectMEventBusWrapper.
   */
  private final Provider<EventBusWrapper> mEventBusWrapperProvider2;

  /**
   * Both AffiliateModel arguments share a type, as do both EventBusWrapper arguments. Swapping
   * either pair still compiles, but it silently routes each provider to the other setter.
   */
  public ReadCardFragment_MembersInjector(Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AffiliateModel> mAffiliateModelProvider2,
      Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<CardReaderHelper> mCardReaderHelperProvider,
      Provider<GetCardReaderSetupActivityIntentUseCase> mGetCardReaderSetupActivityIntentUseCaseProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider,
      Provider<CardReaderPresenter> mCardReaderPresenterProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider2) {
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAffiliateModelProvider2 = mAffiliateModelProvider2;
    this.mReaderAffiliateHelperProvider = mReaderAffiliateHelperProvider;
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mCardReaderHelperProvider = mCardReaderHelperProvider;
    this.mGetCardReaderSetupActivityIntentUseCaseProvider = mGetCardReaderSetupActivityIntentUseCaseProvider;
    this.mBtTroubleshootingPresenterProvider = mBtTroubleshootingPresenterProvider;
    this.mPermissionUtilsProvider = mPermissionUtilsProvider;
    this.mCardReaderPresenterProvider = mCardReaderPresenterProvider;
    this.mEventBusWrapperProvider2 = mEventBusWrapperProvider2;
  }

  public static MembersInjector<ReadCardFragment> create(
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AffiliateModel> mAffiliateModelProvider2,
      Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<CardReaderHelper> mCardReaderHelperProvider,
      Provider<GetCardReaderSetupActivityIntentUseCase> mGetCardReaderSetupActivityIntentUseCaseProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider,
      Provider<CardReaderPresenter> mCardReaderPresenterProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider2) {
    // The providers are forwarded in exactly the constructor's parameter order, so any reordering
    // must be made in both places.
    return new ReadCardFragment_MembersInjector(
        mAffiliateModelProvider, mConfigProvider, mEventBusWrapperProvider, mImageLoaderProvider, mAffiliateModelProvider2, mReaderAffiliateHelperProvider, mReaderPreferencesManagerProvider, mCardReaderHelperProvider, mGetCardReaderSetupActivityIntentUseCaseProvider, mBtTroubleshootingPresenterProvider, mPermissionUtilsProvider, mCardReaderPresenterProvider, mEventBusWrapperProvider2);
  }

  @Override
  public void injectMembers(ReadCardFragment instance) {
    // These three helper calls run before any of this class's own fields are set. The helpers live
    // in another injector, so changing how those fields are assigned means changing that class,
    // not this one.
    com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, mConfigProvider.get());
    com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    // From here on the own fields follow the declaration order of the providers. A provider that
    // throws partway stops the method and leaves every later field unset.
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMAffiliateModel(instance, mAffiliateModelProvider2.get());
    injectMReaderAffiliateHelper(instance, mReaderAffiliateHelperProvider.get());
    injectMReaderPreferencesManager(instance, mReaderPreferencesManagerProvider.get());
    injectMCardReaderHelper(instance, mCardReaderHelperProvider.get());
    injectMGetCardReaderSetupActivityIntentUseCase(instance, mGetCardReaderSetupActivityIntentUseCaseProvider.get());
    injectMBtTroubleshootingPresenter(instance, mBtTroubleshootingPresenterProvider.get());
    injectMPermissionUtils(instance, mPermissionUtilsProvider.get());
    injectMCardReaderPresenter(instance, mCardReaderPresenterProvider.get());
    // The second event bus provider is resolved last, after all other fields, through this class's
    // own setter rather than the CardReaderPaymentFragment one.
    injectMEventBusWrapper(instance, mEventBusWrapperProvider2.get());
  }

  /**
   * Each static setter below writes one field with no checks, so a null argument leaves that field
   * null and a null instance throws a NullPointerException. They let other code set a single field
   * without any provider.
   */
  public static void injectMImageLoader(ReadCardFragment instance,
      ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMAffiliateModel(ReadCardFragment instance,
      AffiliateModel mAffiliateModel) {
    instance.mAffiliateModel = mAffiliateModel;
  }

  public static void injectMReaderAffiliateHelper(ReadCardFragment instance,
      ReaderAffiliateHelper mReaderAffiliateHelper) {
    instance.mReaderAffiliateHelper = mReaderAffiliateHelper;
  }

  public static void injectMReaderPreferencesManager(ReadCardFragment instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }

  public static void injectMCardReaderHelper(ReadCardFragment instance,
      CardReaderHelper mCardReaderHelper) {
    instance.mCardReaderHelper = mCardReaderHelper;
  }

  public static void injectMGetCardReaderSetupActivityIntentUseCase(ReadCardFragment instance,
      GetCardReaderSetupActivityIntentUseCase mGetCardReaderSetupActivityIntentUseCase) {
    instance.mGetCardReaderSetupActivityIntentUseCase = mGetCardReaderSetupActivityIntentUseCase;
  }

  public static void injectMBtTroubleshootingPresenter(ReadCardFragment instance,
      BtTroubleshootingContract.Presenter mBtTroubleshootingPresenter) {
    instance.mBtTroubleshootingPresenter = mBtTroubleshootingPresenter;
  }

  public static void injectMPermissionUtils(ReadCardFragment instance,
      PermissionUtils mPermissionUtils) {
    instance.mPermissionUtils = mPermissionUtils;
  }

  public static void injectMCardReaderPresenter(ReadCardFragment instance,
      CardReaderPresenter mCardReaderPresenter) {
    instance.mCardReaderPresenter = mCardReaderPresenter;
  }

  public static void injectMEventBusWrapper(ReadCardFragment instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }
}
