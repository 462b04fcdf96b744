/*
 * Assembles FeatureUtils from a FeatureFlagPreferenceManager and a FeatureFlagProvider. get()
 * resolves the manager first and the flag provider second, then constructs a new FeatureUtils with
 * both. Because FeatureFlagPreferenceManager_Factory also takes a FeatureFlagProvider,
 * FeatureUtils receives one FeatureFlagProvider directly and a manager that was itself built with
 * one.
 */
package com.fenvevo.base.common.featureflag;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureUtils_Factory implements Factory<FeatureUtils> {
  private final Provider<FeatureFlagPreferenceManager> featureFlagPreferenceManagerProvider;

  private final Provider<FeatureFlagProvider> featureFlagProvider;

  public FeatureUtils_Factory(
      Provider<FeatureFlagPreferenceManager> featureFlagPreferenceManagerProvider,
      Provider<FeatureFlagProvider> featureFlagProvider) {
    this.featureFlagPreferenceManagerProvider = featureFlagPreferenceManagerProvider;
    this.featureFlagProvider = featureFlagProvider;
  }

  @Override
  public FeatureUtils get() {
    return newInstance(featureFlagPreferenceManagerProvider.get(), featureFlagProvider.get());
  }

  public static FeatureUtils_Factory create(
      Provider<FeatureFlagPreferenceManager> featureFlagPreferenceManagerProvider,
      Provider<FeatureFlagProvider> featureFlagProvider) {
    return new FeatureUtils_Factory(featureFlagPreferenceManagerProvider, featureFlagProvider);
  }

  /**
   * Parameter order mirrors the FeatureUtils constructor: manager first, then flag provider.
   */
  public static FeatureUtils newInstance(
      FeatureFlagPreferenceManager featureFlagPreferenceManager,
      FeatureFlagProvider featureFlagProvider) {
    return new FeatureUtils(featureFlagPreferenceManager, featureFlagProvider);
  }
}
