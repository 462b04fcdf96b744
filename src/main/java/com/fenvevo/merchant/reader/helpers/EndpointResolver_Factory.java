/*
 * Builds EndpointResolver objects from a MergedCheckoutFeatureFlag and an EnvironmentHandler. The
 * factory stores a Provider for each. get() resolves both and calls newInstance, which invokes the
 * constructor with the flag first and the handler second.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.base.common.environment.EnvironmentHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EndpointResolver_Factory implements Factory<EndpointResolver> {
  private final Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider;

  private final Provider<EnvironmentHandler> environmentHandlerProvider;

  public EndpointResolver_Factory(Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    this.mergedCheckoutFeatureFlagProvider = mergedCheckoutFeatureFlagProvider;
    this.environmentHandlerProvider = environmentHandlerProvider;
  }

  @Override
  public EndpointResolver get() {
    // Both providers are resolved on each call, so every get() returns a new EndpointResolver.
    return newInstance(mergedCheckoutFeatureFlagProvider.get(), environmentHandlerProvider.get());
  }

  public static EndpointResolver_Factory create(
      Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    return new EndpointResolver_Factory(mergedCheckoutFeatureFlagProvider, environmentHandlerProvider);
  }

  /**
   * Use this when both dependencies are already at hand; no provider is consulted.
   */
  public static EndpointResolver newInstance(MergedCheckoutFeatureFlag mergedCheckoutFeatureFlag,
      EnvironmentHandler environmentHandler) {
    return new EndpointResolver(mergedCheckoutFeatureFlag, environmentHandler);
  }
}
