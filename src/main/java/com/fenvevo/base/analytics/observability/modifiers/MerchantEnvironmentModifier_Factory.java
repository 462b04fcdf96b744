/*
 * Creates MerchantEnvironmentModifier objects for Dagger, handing each deferred access to
 * UserDetailsProvider and EnvironmentHandler so neither is obtained while the modifier is being
 * built.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import com.fenvevo.base.common.config.UserDetailsProvider;
import com.fenvevo.base.common.environment.EnvironmentHandler;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MerchantEnvironmentModifier_Factory implements Factory<MerchantEnvironmentModifier> {
  private final Provider<UserDetailsProvider> userDetailsProvider;

  private final Provider<EnvironmentHandler> environmentHandlerProvider;

  public MerchantEnvironmentModifier_Factory(Provider<UserDetailsProvider> userDetailsProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    this.userDetailsProvider = userDetailsProvider;
    this.environmentHandlerProvider = environmentHandlerProvider;
  }

  @Override
  public MerchantEnvironmentModifier get() {
    // Both providers stay untouched here; each new Lazy resolves its value on the modifier's first
    // read and reuses it afterwards, so caching is per modifier, not shared.
    return newInstance(DoubleCheck.lazy(userDetailsProvider), DoubleCheck.lazy(environmentHandlerProvider));
  }

  public static MerchantEnvironmentModifier_Factory create(
      Provider<UserDetailsProvider> userDetailsProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    return new MerchantEnvironmentModifier_Factory(userDetailsProvider, environmentHandlerProvider);
  }

  /**
   * Parameter order follows the MerchantEnvironmentModifier constructor: user details first, then
   * the environment handler.
   */
  public static MerchantEnvironmentModifier newInstance(
      Lazy<UserDetailsProvider> userDetailsProvider,
      Lazy<EnvironmentHandler> environmentHandlerProvider) {
    return new MerchantEnvironmentModifier(userDetailsProvider, environmentHandlerProvider);
  }
}
