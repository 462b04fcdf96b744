/*
 * Produces EnvironmentStorage objects backed by a PreferenceStorageBuilder. Each time get() is
 * called, it obtains the builder from its provider and constructs a new EnvironmentStorage with
 * it.
 */
package com.fenvevo.base.common.environment;

import com.fenvevo.base.common.storage.PreferenceStorageBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnvironmentStorage_Factory implements Factory<EnvironmentStorage> {
  /**
   * Source of the PreferenceStorageBuilder; it is read on every get(), and the resolved builder is
   * never stored.
   */
  private final Provider<PreferenceStorageBuilder> preferenceBuilderProvider;

  public EnvironmentStorage_Factory(Provider<PreferenceStorageBuilder> preferenceBuilderProvider) {
    this.preferenceBuilderProvider = preferenceBuilderProvider;
  }

  @Override
  public EnvironmentStorage get() {
    return newInstance(preferenceBuilderProvider.get());
  }

  public static EnvironmentStorage_Factory create(
      Provider<PreferenceStorageBuilder> preferenceBuilderProvider) {
    return new EnvironmentStorage_Factory(preferenceBuilderProvider);
  }

  public static EnvironmentStorage newInstance(PreferenceStorageBuilder preferenceBuilder) {
    return new EnvironmentStorage(preferenceBuilder);
  }
}
