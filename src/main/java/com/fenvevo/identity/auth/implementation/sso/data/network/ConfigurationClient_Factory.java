/*
 * Builds ConfigurationClient objects from two Providers, one for an AuthErrorHelper and one for an
 * AuthLoggingContract. get() draws one value from each and hands both to newInstance, which runs
 * the ConfigurationClient constructor, while create wraps the constructor for static use.
 */
package com.fenvevo.identity.auth.implementation.sso.data.network;

import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract;
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigurationClient_Factory implements Factory<ConfigurationClient> {
  private final Provider<AuthErrorHelper> authErrorHelperProvider;

  private final Provider<AuthLoggingContract> identityObservabilityLoggerProvider;

  public ConfigurationClient_Factory(Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider) {
    this.authErrorHelperProvider = authErrorHelperProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
  }

  @Override
  public ConfigurationClient get() {
    // The error helper is fetched before the logger, and a fresh ConfigurationClient is returned
    // on each call. An exception from either provider's get() stops construction before the
    // constructor runs.
    return newInstance(authErrorHelperProvider.get(), identityObservabilityLoggerProvider.get());
  }

  public static ConfigurationClient_Factory create(
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider) {
    return new ConfigurationClient_Factory(authErrorHelperProvider, identityObservabilityLoggerProvider);
  }

  public static ConfigurationClient newInstance(AuthErrorHelper authErrorHelper,
      AuthLoggingContract identityObservabilityLogger) {
    return new ConfigurationClient(authErrorHelper, identityObservabilityLogger);
  }
}
