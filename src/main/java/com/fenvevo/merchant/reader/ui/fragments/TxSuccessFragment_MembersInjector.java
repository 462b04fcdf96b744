/*
 * Fills the injectable fields of a TxSuccessFragment from eleven javax.inject providers, resolving
 * them only when injectMembers is called. The three m-prefixed providers are handed to the static
 * setters of CardReaderPaymentFragment_MembersInjector. The other eight go through this class's
 * own static setters, which write the fragment's unprefixed fields. AffiliateModel, ConfigProvider
 * and EventBusWrapper therefore each come from two providers, read in a fixed order within one
 * injectMembers call.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.presenter.ReceiptPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TxSuccessFragment_MembersInjector implements MembersInjector<TxSuccessFragment> {
  /**
   * One of the three providers whose values are written through
   * CardReaderPaymentFragment_MembersInjector. The prefixed names separate them from the
   * unprefixed providers of the same type below.
   */
  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * Second AffiliateModel source, read after mAffiliateModelProvider and written to the unprefixed
   * affiliateModel field.
   */
  private final Provider<AffiliateModel> affiliateModelProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<ReceiptPresenter> receiptPresenterProvider;

  /**
   * The last provider resolved in injectMembers, so its value is written only after all ten others
   * have succeeded.
   */
  private final Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider;

  /**
   * Stores the providers without calling get(). The parameters are positional, and two pairs share
   * a type with their m-prefixed partners, so swapping them still compiles but routes each value
   * to the other field.
   */
  public TxSuccessFragment_MembersInjector(Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<AffiliateModel> affiliateModelProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<Analytics> analyticsProvider,
      Provider<ConfigProvider> configProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReceiptPresenter> receiptPresenterProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.affiliateModelProvider = affiliateModelProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.analyticsProvider = analyticsProvider;
    this.configProvider = configProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.receiptPresenterProvider = receiptPresenterProvider;
    this.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
  }

  /**
   * Builds the same injector as the constructor and keeps its parameter order, so the same-type
   * pairs need the same care here.
   */
  public static MembersInjector<TxSuccessFragment> create(
      Provider<AffiliateModel> mAffiliateModelProvider, Provider<ConfigProvider> mConfigProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AffiliateModel> affiliateModelProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<Analytics> analyticsProvider,
      Provider<ConfigProvider> configProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReceiptPresenter> receiptPresenterProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    return new TxSuccessFragment_MembersInjector(mAffiliateModelProvider, mConfigProvider, mEventBusWrapperProvider, imageLoaderProvider, affiliateModelProvider, permissionUtilsProvider, analyticsProvider, configProvider, eventBusWrapperProvider, receiptPresenterProvider, coroutinesDispatcherProvider);
  }

  /**
   * Plain field write with no check, so null passes through unchanged. The other static setters
   * behave the same way.
   */
  public static void injectImageLoader(TxSuccessFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAffiliateModel(TxSuccessFragment instance,
      AffiliateModel affiliateModel) {
    instance.affiliateModel = affiliateModel;
  }

  public static void injectPermissionUtils(TxSuccessFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectAnalytics(TxSuccessFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfigProvider(TxSuccessFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectEventBusWrapper(TxSuccessFragment instance,
      EventBusWrapper eventBusWrapper) {
    instance.eventBusWrapper = eventBusWrapper;
  }

  public static void injectReceiptPresenter(TxSuccessFragment instance,
      ReceiptPresenter receiptPresenter) {
    instance.receiptPresenter = receiptPresenter;
  }

  public static void injectCoroutinesDispatcherProvider(TxSuccessFragment instance,
      CoroutinesDispatcherProvider coroutinesDispatcherProvider) {
    instance.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
  }

  /**
   * Each call queries all eleven providers afresh and overwrites the fragment's fields. Whether
   * repeated calls yield the same objects depends on how each provider is bound.
   */
  @Override
  public void injectMembers(TxSuccessFragment instance) {
    // These three are resolved and written first, through the other injector's setters, before any
    // unprefixed field is touched.
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, mConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    // Obtained separately from the AffiliateModel above, so the prefixed and unprefixed fields
    // share one object only if the providers return the same one.
    injectAffiliateModel(instance, affiliateModelProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    // Like every get() here, an exception from this provider stops the sequence and leaves the
    // fields after it unset on this call.
    injectAnalytics(instance, analyticsProvider.get());
    injectConfigProvider(instance, configProvider.get());
    injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    injectReceiptPresenter(instance, receiptPresenterProvider.get());
    injectCoroutinesDispatcherProvider(instance, coroutinesDispatcherProvider.get());
  }
}
