/*
 * Supplies AccessTokenHelper objects from five dependencies: remote configuration, identity
 * preferences, the observability logger, the IdentityAuthLoginToggle built by
 * IdentityAuthLoginToggle_Factory, and an rpcReaderManager. The factory stores only providers, so
 * none of these are resolved when the factory is created. get() resolves all five and forwards
 * them to newInstance, which calls the AccessTokenHelper constructor. The toggle itself also takes
 * an IdentityPreferencesManager, so building one helper reaches that type through two paths, and
 * whether both paths see one object depends on how its provider is scoped.
 */
package com.fenvevo.merchant.reader.identitylib.helpers;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger;
import com.fenvevo.merchant.reader.network.rpcReaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessTokenHelper_Factory implements Factory<AccessTokenHelper> {
  private final Provider<RemoteConfig> remoteConfigurationProvider;

  private final Provider<IdentityPreferencesManager> identityPreferencesManagerProvider;

  private final Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider;

  private final Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider;

  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  public AccessTokenHelper_Factory(Provider<RemoteConfig> remoteConfigurationProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider,
      Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider) {
    this.remoteConfigurationProvider = remoteConfigurationProvider;
    this.identityPreferencesManagerProvider = identityPreferencesManagerProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
    this.identityAuthLoginToggleProvider = identityAuthLoginToggleProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
  }

  @Override
  public AccessTokenHelper get() {
    // Resolution order follows the constructor: remote config, preferences manager, logger,
    // toggle, then rpcReaderManager, so any side effects of those providers happen in that order
    // on every call.
    return newInstance(remoteConfigurationProvider.get(), identityPreferencesManagerProvider.get(), identityObservabilityLoggerProvider.get(), identityAuthLoginToggleProvider.get(), rpcReaderManagerProvider.get());
  }

  public static AccessTokenHelper_Factory create(
      Provider<RemoteConfig> remoteConfigurationProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider,
      Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider) {
    return new AccessTokenHelper_Factory(remoteConfigurationProvider, identityPreferencesManagerProvider, identityObservabilityLoggerProvider, identityAuthLoginToggleProvider, rpcReaderManagerProvider);
  }

  /**
   * Callers that already hold the five objects can build a helper directly here without any
   * Provider wrapping.
   */
  public static AccessTokenHelper newInstance(RemoteConfig remoteConfiguration,
      IdentityPreferencesManager identityPreferencesManager,
      IdentityObservabilityLogger identityObservabilityLogger,
      IdentityAuthLoginToggle identityAuthLoginToggle, rpcReaderManager rpcReaderManager) {
    return new AccessTokenHelper(remoteConfiguration, identityPreferencesManager, identityObservabilityLogger, identityAuthLoginToggle, rpcReaderManager);
  }
}
