/*
 * Produces ReaderAffiliateHelper objects for Dagger by reading a ConfigProvider and an
 * AffiliateModel from providers on each get call and handing them to the constructor through
 * newInstance.
 */
package com.fenvevo.merchant.reader.api;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderAffiliateHelper_Factory implements Factory<ReaderAffiliateHelper> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<AffiliateModel> affiliateModelProvider;

  public ReaderAffiliateHelper_Factory(Provider<ConfigProvider> configProvider,
      Provider<AffiliateModel> affiliateModelProvider) {
    this.configProvider = configProvider;
    this.affiliateModelProvider = affiliateModelProvider;
  }

  @Override
  public ReaderAffiliateHelper get() {
    // The providers are read in constructor order, config first and then the affiliate model, and
    // a new helper comes back on every call.
    return newInstance(configProvider.get(), affiliateModelProvider.get());
  }

  public static ReaderAffiliateHelper_Factory create(Provider<ConfigProvider> configProvider,
      Provider<AffiliateModel> affiliateModelProvider) {
    return new ReaderAffiliateHelper_Factory(configProvider, affiliateModelProvider);
  }

  /** Proxies {@link ReaderAffiliateHelper#ReaderAffiliateHelper(ConfigProvider, AffiliateModel)} */
  public static ReaderAffiliateHelper newInstance(ConfigProvider configProvider,
      AffiliateModel affiliateModel) {
    // Usable without providers when both values are already at hand.
    return new ReaderAffiliateHelper(configProvider, affiliateModel);
  }
}
