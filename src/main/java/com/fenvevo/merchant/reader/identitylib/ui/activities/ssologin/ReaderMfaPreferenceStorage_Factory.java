/*
 * Supplies ReaderMfaPreferenceStorage objects for Dagger by taking a PreferenceStorageBuilder from
 * its one provider on each get() and passing it to the constructor. newInstance() does the same
 * for a builder the caller already has.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin;

import com.fenvevo.base.common.storage.PreferenceStorageBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderMfaPreferenceStorage_Factory implements Factory<ReaderMfaPreferenceStorage> {
  private final Provider<PreferenceStorageBuilder> preferenceStorageBuilderProvider;

  public ReaderMfaPreferenceStorage_Factory(
      Provider<PreferenceStorageBuilder> preferenceStorageBuilderProvider) {
    this.preferenceStorageBuilderProvider = preferenceStorageBuilderProvider;
  }

  public static ReaderMfaPreferenceStorage_Factory create(
      Provider<PreferenceStorageBuilder> preferenceStorageBuilderProvider) {
    return new ReaderMfaPreferenceStorage_Factory(preferenceStorageBuilderProvider);
  }

  public static ReaderMfaPreferenceStorage newInstance(
      PreferenceStorageBuilder preferenceStorageBuilder) {
    return new ReaderMfaPreferenceStorage(preferenceStorageBuilder);
  }

  @Override
  public ReaderMfaPreferenceStorage get() {
    // Nothing is cached, so each call builds a new storage object around whatever builder the
    // provider returns.
    return newInstance(preferenceStorageBuilderProvider.get());
  }
}
