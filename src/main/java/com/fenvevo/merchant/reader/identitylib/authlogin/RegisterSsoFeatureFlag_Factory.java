/*
 * Supplies RegisterSsoFeatureFlag objects, each built around a single RegisterRemoteConfig;
 * IdentityAuthLoginToggle_Factory in this package takes a RegisterSsoFeatureFlag provider as one
 * of its inputs.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin;

import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterSsoFeatureFlag_Factory implements Factory<RegisterSsoFeatureFlag> {
  private final Provider<RegisterRemoteConfig> registerRemoteConfigProvider;

  public RegisterSsoFeatureFlag_Factory(
      Provider<RegisterRemoteConfig> registerRemoteConfigProvider) {
    this.registerRemoteConfigProvider = registerRemoteConfigProvider;
  }

  @Override
  public RegisterSsoFeatureFlag get() {
    // The remote config is fetched from its provider on each call, so every get() yields a new
    // flag object.
    return newInstance(registerRemoteConfigProvider.get());
  }

  public static RegisterSsoFeatureFlag_Factory create(
      Provider<RegisterRemoteConfig> registerRemoteConfigProvider) {
    return new RegisterSsoFeatureFlag_Factory(registerRemoteConfigProvider);
  }

  public static RegisterSsoFeatureFlag newInstance(
      RegisterRemoteConfig registerRemoteConfig) {
    return new RegisterSsoFeatureFlag(registerRemoteConfig);
  }
}
