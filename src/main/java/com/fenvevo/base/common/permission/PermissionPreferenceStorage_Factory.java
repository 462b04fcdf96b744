/*
 * Builds PermissionPreferenceStorage instances for a Dagger graph. The factory keeps one provider
 * of PreferenceStorageBuilder and, on each get(), pulls a builder from it and passes it to a new
 * storage object. create() makes a new factory around a provider, and newInstance() builds
 * straight from a builder.
 */
package com.fenvevo.base.common.permission;

import com.fenvevo.base.common.storage.PreferenceStorageBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PermissionPreferenceStorage_Factory implements Factory<PermissionPreferenceStorage> {
  private final Provider<PreferenceStorageBuilder> preferenceBuilderProvider;

  public PermissionPreferenceStorage_Factory(
      Provider<PreferenceStorageBuilder> preferenceBuilderProvider) {
    this.preferenceBuilderProvider = preferenceBuilderProvider;
  }

  @Override
  public PermissionPreferenceStorage get() {
    // A fresh storage object is built on each call; any sharing has to come from the provider's
    // scoping.
    return newInstance(preferenceBuilderProvider.get());
  }

  public static PermissionPreferenceStorage_Factory create(
      Provider<PreferenceStorageBuilder> preferenceBuilderProvider) {
    return new PermissionPreferenceStorage_Factory(preferenceBuilderProvider);
  }

  public static PermissionPreferenceStorage newInstance(
      PreferenceStorageBuilder preferenceBuilder) {
    return new PermissionPreferenceStorage(preferenceBuilder);
  }
}
