/*
 * Sets seven dependency fields on a SignatureFragment. It follows the same split as the
 * ReadCardFragment injector. The first three providers go to the
 * CardReaderPaymentFragment_MembersInjector setters, and the other four go to this class's own
 * setters. The providers are stored at construction and resolved again on every injectMembers
 * call. Two EventBusWrapper providers are held, one for each group, so their positions in the
 * constructor and in create must not be swapped.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignatureFragment_MembersInjector implements MembersInjector<SignatureFragment> {
  /**
   * The first three providers serve the CardReaderPaymentFragment setters; the remaining four
   * serve this class's setters.
   */
  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<ReaderCoreManager> mReaderCoreManagerProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider;

  /**
   * This provider is separate from mEventBusWrapperProvider even though the type is the same. It
   * feeds this class's own injectMEventBusWrapper, so the two values are fetched independently.
   */
  private final Provider<EventBusWrapper> mEventBusWrapperProvider2;

  public SignatureFragment_MembersInjector(
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider2) {
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mReaderCoreManagerProvider = mReaderCoreManagerProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mReaderConfigurationModelProvider = mReaderConfigurationModelProvider;
    this.mEventBusWrapperProvider2 = mEventBusWrapperProvider2;
  }

  public static MembersInjector<SignatureFragment> create(
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider2) {
    return new SignatureFragment_MembersInjector(
        mAffiliateModelProvider,
        mConfigProvider,
        mEventBusWrapperProvider,
        mReaderCoreManagerProvider,
        mImageLoaderProvider,
        mReaderConfigurationModelProvider,
        mEventBusWrapperProvider2);
  }

  @Override
  public void injectMembers(SignatureFragment instance) {
    // The helper-owned fields are filled first. The reader core manager, image loader,
    // configuration model and second event bus follow in that order, and a throwing provider stops
    // injection at that point.
    com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, mConfigProvider.get());
    com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    injectMReaderCoreManager(instance, mReaderCoreManagerProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMReaderConfigurationModel(instance, mReaderConfigurationModelProvider.get());
    injectMEventBusWrapper(instance, mEventBusWrapperProvider2.get());
  }

  /**
   * These setters assign one field each without any checks, for callers holding a ready value.
   */
  public static void injectMReaderCoreManager(SignatureFragment instance,
      ReaderCoreManager mReaderCoreManager) {
    instance.mReaderCoreManager = mReaderCoreManager;
  }

  public static void injectMImageLoader(SignatureFragment instance,
      ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMReaderConfigurationModel(SignatureFragment instance,
      ReaderConfigurationModel mReaderConfigurationModel) {
    instance.mReaderConfigurationModel = mReaderConfigurationModel;
  }

  public static void injectMEventBusWrapper(SignatureFragment instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }
}
