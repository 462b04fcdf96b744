/*
 * Fills the injectable fields of a TxFailedFragment from eleven javax.inject providers. The
 * constructor and create only store the providers. Nothing is resolved until injectMembers runs,
 * which calls get() on each provider once, in a fixed order, and writes each result into the
 * fragment. The first three values go through the static setters of
 * CardReaderPaymentFragment_MembersInjector and the other eight through this class's own static
 * setters. As a result, AffiliateModel, ConfigProvider and EventBusWrapper are each drawn from two
 * separate providers. The static setters can also be called on an existing fragment without
 * building an injector.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.presenter.ReceiptPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TxFailedFragment_MembersInjector
    implements MembersInjector<TxFailedFragment> {
  /**
   * Feeds the AffiliateModel passed to CardReaderPaymentFragment_MembersInjector. Its partner
   * mAffiliateModelProvider2 feeds this class's own setter, and the same pairing holds for the
   * ConfigProvider and EventBusWrapper fields below.
   */
  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  /**
   * Read after mAffiliateModelProvider, so if both setters reach the same field on the fragment,
   * the value from this provider is the one that remains.
   */
  private final Provider<AffiliateModel> mAffiliateModelProvider2;

  private final Provider<IdentityAuthLoginToggle> mIdentityAuthLoginToggleProvider;

  private final Provider<ConfigProvider> mConfigProvider2;

  private final Provider<LoginIntentProvider> mLoginIntentProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider2;

  private final Provider<ReceiptPresenter> mReceiptPresenterProvider;

  private final Provider<PermissionUtils> mPermissionUtilsProvider;

  /**
   * Stores the providers without calling get(), so a provider that would fail does so only during
   * injectMembers. The parameters are positional, and swapping two of the same type, such as
   * mConfigProvider and mConfigProvider2, still compiles but sends each value to the other setter.
   */
  public TxFailedFragment_MembersInjector(
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AffiliateModel> mAffiliateModelProvider2,
      Provider<IdentityAuthLoginToggle> mIdentityAuthLoginToggleProvider,
      Provider<ConfigProvider> mConfigProvider2,
      Provider<LoginIntentProvider> mLoginIntentProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider2,
      Provider<ReceiptPresenter> mReceiptPresenterProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider) {
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAffiliateModelProvider2 = mAffiliateModelProvider2;
    this.mIdentityAuthLoginToggleProvider = mIdentityAuthLoginToggleProvider;
    this.mConfigProvider2 = mConfigProvider2;
    this.mLoginIntentProvider = mLoginIntentProvider;
    this.mEventBusWrapperProvider2 = mEventBusWrapperProvider2;
    this.mReceiptPresenterProvider = mReceiptPresenterProvider;
    this.mPermissionUtilsProvider = mPermissionUtilsProvider;
  }

  /**
   * Builds the same injector as the constructor and takes the providers in the same positional
   * order, so the same-type pairs need the same care here.
   */
  public static MembersInjector<TxFailedFragment> create(
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AffiliateModel> mAffiliateModelProvider2,
      Provider<IdentityAuthLoginToggle> mIdentityAuthLoginToggleProvider,
      Provider<ConfigProvider> mConfigProvider2,
      Provider<LoginIntentProvider> mLoginIntentProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider2,
      Provider<ReceiptPresenter> mReceiptPresenterProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider) {
    return new TxFailedFragment_MembersInjector(mAffiliateModelProvider, mConfigProvider, mEventBusWrapperProvider, mImageLoaderProvider, mAffiliateModelProvider2, mIdentityAuthLoginToggleProvider, mConfigProvider2, mLoginIntentProvider, mEventBusWrapperProvider2, mReceiptPresenterProvider, mPermissionUtilsProvider);
  }

  /**
   * Writes the argument straight into the fragment with no check, so passing null leaves the field
   * null. The same holds for every static setter below.
   */
  public static void injectMAffiliateModel(TxFailedFragment instance,
      AffiliateModel mAffiliateModel) {
    instance.mAffiliateModel = mAffiliateModel;
  }

  public static void injectMConfigProvider(TxFailedFragment instance,
      ConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  public static void injectMEventBusWrapper(TxFailedFragment instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }

  public static void injectMImageLoader(TxFailedFragment instance, ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMIdentityAuthLoginToggle(TxFailedFragment instance,
      IdentityAuthLoginToggle mIdentityAuthLoginToggle) {
    instance.mIdentityAuthLoginToggle = mIdentityAuthLoginToggle;
  }

  public static void injectMLoginIntentProvider(TxFailedFragment instance,
      LoginIntentProvider mLoginIntentProvider) {
    instance.mLoginIntentProvider = mLoginIntentProvider;
  }

  public static void injectMReceiptPresenter(TxFailedFragment instance,
      ReceiptPresenter mReceiptPresenter) {
    instance.mReceiptPresenter = mReceiptPresenter;
  }

  public static void injectMPermissionUtils(TxFailedFragment instance,
      PermissionUtils mPermissionUtils) {
    instance.mPermissionUtils = mPermissionUtils;
  }

  /**
   * Every call resolves all eleven providers again, so injecting one fragment twice replaces each
   * field with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(TxFailedFragment instance) {
    // Written first, through the other injector's setters, before any of this class's own fields.
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, mConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    // Resolved apart from the AffiliateModel above, so the two are one object only if the
    // providers' bindings make them so.
    injectMAffiliateModel(instance, mAffiliateModelProvider2.get());
    injectMIdentityAuthLoginToggle(instance, mIdentityAuthLoginToggleProvider.get());
    injectMConfigProvider(instance, mConfigProvider2.get());
    injectMLoginIntentProvider(instance, mLoginIntentProvider.get());
    injectMEventBusWrapper(instance, mEventBusWrapperProvider2.get());
    injectMReceiptPresenter(instance, mReceiptPresenterProvider.get());
    injectMPermissionUtils(instance, mPermissionUtilsProvider.get());
  }
}
