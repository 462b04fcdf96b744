/*
 * Builds AutoReceiptFeatureFlag objects for Dagger from a remote configuration and a user-details
 * source. The two providers are stored at construction and resolved only inside get, so each get
 * call asks them for instances and passes those straight to the constructor. create wraps
 * providers the same way, while newInstance takes dependencies that are already resolved.
 */
package com.fenvevo.txresult.api.autoreceipt;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.UserDetailsProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoReceiptFeatureFlag_Factory implements Factory<AutoReceiptFeatureFlag> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<UserDetailsProvider> userDetailsProvider;

  public AutoReceiptFeatureFlag_Factory(Provider<RemoteConfig> remoteConfigProvider,
      Provider<UserDetailsProvider> userDetailsProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.userDetailsProvider = userDetailsProvider;
  }

  @Override
  public AutoReceiptFeatureFlag get() {
    // Providers are asked in argument order: remote config first, then user details.
    return newInstance(remoteConfigProvider.get(), userDetailsProvider.get());
  }

  public static AutoReceiptFeatureFlag_Factory create(Provider<RemoteConfig> remoteConfigProvider,
      Provider<UserDetailsProvider> userDetailsProvider) {
    return new AutoReceiptFeatureFlag_Factory(remoteConfigProvider, userDetailsProvider);
  }

  public static AutoReceiptFeatureFlag newInstance(RemoteConfig remoteConfig,
      UserDetailsProvider userDetailsProvider) {
    return new AutoReceiptFeatureFlag(remoteConfig, userDetailsProvider);
  }
}
