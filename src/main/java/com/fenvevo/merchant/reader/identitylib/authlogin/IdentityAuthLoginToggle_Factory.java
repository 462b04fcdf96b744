/*
 * Builds IdentityAuthLoginToggle objects for the dependency graph from four injected providers:
 * ConfigProvider, IdentityPreferencesManager, AffiliateModel and RegisterSsoFeatureFlag, the last
 * being the type RegisterSsoFeatureFlag_Factory builds. The providers are stored at construction
 * and read only when get() runs. get() pulls one value from each provider and hands them to
 * newInstance, which is the only place in this class that calls the toggle's constructor.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityAuthLoginToggle_Factory implements Factory<IdentityAuthLoginToggle> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<IdentityPreferencesManager> identityPreferencesManagerProvider;

  private final Provider<AffiliateModel> affiliateModelProvider;

  private final Provider<RegisterSsoFeatureFlag> registerSsoFeatureFlagProvider;

  public IdentityAuthLoginToggle_Factory(Provider<ConfigProvider> configProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<AffiliateModel> affiliateModelProvider,
      Provider<RegisterSsoFeatureFlag> registerSsoFeatureFlagProvider) {
    this.configProvider = configProvider;
    this.identityPreferencesManagerProvider = identityPreferencesManagerProvider;
    this.affiliateModelProvider = affiliateModelProvider;
    this.registerSsoFeatureFlagProvider = registerSsoFeatureFlagProvider;
  }

  @Override
  public IdentityAuthLoginToggle get() {
    // Each call resolves all four providers afresh, in constructor-argument order, and returns a
    // new toggle; whether the dependencies are shared between calls is decided by the providers,
    // not here. A null provider passed to the constructor surfaces here as a NullPointerException,
    // since the constructor does not check its arguments.
    return newInstance(configProvider.get(), identityPreferencesManagerProvider.get(), affiliateModelProvider.get(), registerSsoFeatureFlagProvider.get());
  }

  public static IdentityAuthLoginToggle_Factory create(Provider<ConfigProvider> configProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<AffiliateModel> affiliateModelProvider,
      Provider<RegisterSsoFeatureFlag> registerSsoFeatureFlagProvider) {
    return new IdentityAuthLoginToggle_Factory(configProvider, identityPreferencesManagerProvider, affiliateModelProvider, registerSsoFeatureFlagProvider);
  }

  public static IdentityAuthLoginToggle newInstance(ConfigProvider config,
      IdentityPreferencesManager identityPreferencesManager, AffiliateModel affiliateModel,
      RegisterSsoFeatureFlag registerSsoFeatureFlag) {
    return new IdentityAuthLoginToggle(config, identityPreferencesManager, affiliateModel, registerSsoFeatureFlag);
  }
}
