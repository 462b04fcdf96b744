/*
 * Builds FeatureFlagPreferenceManager objects from SharedPreferences and a FeatureFlagProvider.
 * Both providers are held from construction. get() resolves the preferences first, then the flag
 * provider, and passes them to a new manager. FeatureUtils_Factory also takes a
 * FeatureFlagProvider; whether the two get the same instance depends on what the supplied provider
 * returns, not on this factory.
 */
package com.fenvevo.base.common.featureflag;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureFlagPreferenceManager_Factory implements Factory<FeatureFlagPreferenceManager> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FeatureFlagProvider> featureFlagProvider;

  public FeatureFlagPreferenceManager_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FeatureFlagProvider> featureFlagProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.featureFlagProvider = featureFlagProvider;
  }

  @Override
  public FeatureFlagPreferenceManager get() {
    return newInstance(sharedPreferencesProvider.get(), featureFlagProvider.get());
  }

  public static FeatureFlagPreferenceManager_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FeatureFlagProvider> featureFlagProvider) {
    return new FeatureFlagPreferenceManager_Factory(sharedPreferencesProvider, featureFlagProvider);
  }

  /**
   * Static path for callers that hold resolved dependencies; it creates a new manager on every
   * call.
   */
  public static FeatureFlagPreferenceManager newInstance(SharedPreferences sharedPreferences,
      FeatureFlagProvider featureFlagProvider) {
    return new FeatureFlagPreferenceManager(sharedPreferences, featureFlagProvider);
  }
}
