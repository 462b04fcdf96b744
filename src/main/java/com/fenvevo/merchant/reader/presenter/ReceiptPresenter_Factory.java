/*
 * Builds ReceiptPresenter objects by constructor injection under Dagger's Factory contract. It
 * keeps nine Providers. get pulls one value from each and passes them to newInstance, which calls
 * the ReceiptPresenter constructor with those nine values in the same order. create and the public
 * constructor are equivalent ways to build the factory. newInstance can also be called alone with
 * explicit values, bypassing the providers entirely.
 */
package com.fenvevo.merchant.reader.presenter;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.print.contract.ReceiptPrintingHelperApi;
import com.fenvevo.txresult.api.autoreceipt.AutoReceiptFeatureFlag;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptPresenter_Factory implements Factory<ReceiptPresenter> {
  private final Provider<AffiliateModel> affiliateModelProvider;

  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  private final Provider<AutoReceiptFeatureFlag> autoReceiptFeatureFlagProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Despite the short name, this holds a Provider<ConfigProvider>. get unwraps it into the
   * ConfigProvider argument for the presenter's constructor.
   */
  private final Provider<ConfigProvider> configProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<ReceiptPrintingHelperApi> receiptPrintingHelperApiProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  /**
   * Only stores the providers and calls none, so no dependency is requested until get runs.
   */
  public ReceiptPresenter_Factory(Provider<AffiliateModel> affiliateModelProvider,
      Provider<IdentityModel> identityModelProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<AutoReceiptFeatureFlag> autoReceiptFeatureFlagProvider,
      Provider<Analytics> analyticsProvider, Provider<ConfigProvider> configProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReceiptPrintingHelperApi> receiptPrintingHelperApiProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.affiliateModelProvider = affiliateModelProvider;
    this.identityModelProvider = identityModelProvider;
    this.observabilityAdapterProvider = observabilityAdapterProvider;
    this.autoReceiptFeatureFlagProvider = autoReceiptFeatureFlagProvider;
    this.analyticsProvider = analyticsProvider;
    this.configProvider = configProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.receiptPrintingHelperApiProvider = receiptPrintingHelperApiProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  @Override
  public ReceiptPresenter get() {
    return newInstance(affiliateModelProvider.get(), identityModelProvider.get(), observabilityAdapterProvider.get(), autoReceiptFeatureFlagProvider.get(), analyticsProvider.get(), configProvider.get(), eventBusWrapperProvider.get(), receiptPrintingHelperApiProvider.get(), readerPreferencesManagerProvider.get());
  }

  /**
   * Static counterpart to the constructor. It takes the same nine providers in the same order and
   * returns the concrete factory type.
   */
  public static ReceiptPresenter_Factory create(
      Provider<AffiliateModel> affiliateModelProvider,
      Provider<IdentityModel> identityModelProvider,
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider,
      Provider<AutoReceiptFeatureFlag> autoReceiptFeatureFlagProvider,
      Provider<Analytics> analyticsProvider, Provider<ConfigProvider> configProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReceiptPrintingHelperApi> receiptPrintingHelperApiProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new ReceiptPresenter_Factory(affiliateModelProvider, identityModelProvider, observabilityAdapterProvider, autoReceiptFeatureFlagProvider, analyticsProvider, configProvider, eventBusWrapperProvider, receiptPrintingHelperApiProvider, readerPreferencesManagerProvider);
  }

  /**
   * The argument order must match the ReceiptPresenter constructor exactly. No argument is checked
   * for null here, so whatever the caller passes reaches the constructor unchanged.
   */
  public static ReceiptPresenter newInstance(AffiliateModel affiliateModel,
      IdentityModel identityModel, ReaderObservabilityAdapterApi observabilityAdapter,
      AutoReceiptFeatureFlag autoReceiptFeatureFlag, Analytics analytics,
      ConfigProvider configProvider, EventBusWrapper eventBusWrapper,
      ReceiptPrintingHelperApi receiptPrintingHelperApi,
      ReaderPreferencesManager readerPreferencesManager) {
    return new ReceiptPresenter(affiliateModel, identityModel, observabilityAdapter, autoReceiptFeatureFlag, analytics, configProvider, eventBusWrapper, receiptPrintingHelperApi, readerPreferencesManager);
  }
}
