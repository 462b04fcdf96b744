/*
 * Supplies RemoteConfigModifier objects to Dagger, passing each the RemoteConfig from the injected
 * provider.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import com.fenvevo.analyticskit.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigModifier_Factory implements Factory<RemoteConfigModifier> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public RemoteConfigModifier_Factory(Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public RemoteConfigModifier get() {
    // RemoteConfig is requested from its provider on every call rather than deferred, so creating
    // the modifier resolves it immediately.
    return newInstance(remoteConfigProvider.get());
  }

  public static RemoteConfigModifier_Factory create(
      Provider<RemoteConfig> remoteConfigProvider) {
    return new RemoteConfigModifier_Factory(remoteConfigProvider);
  }

  /**
   * Lets callers outside Dagger build the modifier directly from a RemoteConfig they already hold.
   */
  public static RemoteConfigModifier newInstance(RemoteConfig remoteConfig) {
    return new RemoteConfigModifier(remoteConfig);
  }
}
