/*
 * Builds TransactionStatusScreenFeatureFlag objects from five collaborators: RemoteConfig,
 * FeatureUtils, a Gson instance, a UserDetailsProvider and a ConfigProvider. The factory stores a
 * Provider for each. get() resolves all five in constructor order and passes them to newInstance,
 * which calls the constructor. create() wraps the providers without resolving any of them.
 */
package com.fenvevo.merchant.reader.helpers;

import com.google.gson.Gson;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.UserDetailsProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionStatusScreenFeatureFlag_Factory implements Factory<TransactionStatusScreenFeatureFlag> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<FeatureUtils> featureUtilsProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The field named userDetailsProvider is a Provider wrapping a UserDetailsProvider. get()
   * unwraps it once, so the flag receives the UserDetailsProvider itself.
   */
  private final Provider<UserDetailsProvider> userDetailsProvider;

  private final Provider<ConfigProvider> configProvider;

  public TransactionStatusScreenFeatureFlag_Factory(Provider<RemoteConfig> remoteConfigProvider,
      Provider<FeatureUtils> featureUtilsProvider, Provider<Gson> gsonProvider,
      Provider<UserDetailsProvider> userDetailsProvider, Provider<ConfigProvider> configProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.featureUtilsProvider = featureUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.userDetailsProvider = userDetailsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TransactionStatusScreenFeatureFlag get() {
    // All five dependencies are resolved on each call, and a new flag object is returned each
    // time.
    return newInstance(remoteConfigProvider.get(), featureUtilsProvider.get(), gsonProvider.get(), userDetailsProvider.get(), configProvider.get());
  }

  public static TransactionStatusScreenFeatureFlag_Factory create(
      Provider<RemoteConfig> remoteConfigProvider, Provider<FeatureUtils> featureUtilsProvider,
      Provider<Gson> gsonProvider, Provider<UserDetailsProvider> userDetailsProvider,
      Provider<ConfigProvider> configProvider) {
    return new TransactionStatusScreenFeatureFlag_Factory(remoteConfigProvider, featureUtilsProvider, gsonProvider, userDetailsProvider, configProvider);
  }

  /**
   * Static path for callers that already hold all five values.
   */
  public static TransactionStatusScreenFeatureFlag newInstance(RemoteConfig remoteConfig,
      FeatureUtils featureUtils, Gson gson, UserDetailsProvider userDetailsProvider,
      ConfigProvider configProvider) {
    return new TransactionStatusScreenFeatureFlag(remoteConfig, featureUtils, gson, userDetailsProvider, configProvider);
  }
}
