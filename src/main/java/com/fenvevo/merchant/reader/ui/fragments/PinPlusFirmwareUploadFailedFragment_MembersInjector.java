/*
 * Writes the single ReaderPreferencesManager dependency into a
 * PinPlusFirmwareUploadFailedFragment. The constructor keeps a Provider, and injectMembers pulls a
 * value from it on every call and assigns it to the fragment's field. The static setter does the
 * same assignment with a value the caller supplies.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusFirmwareUploadFailedFragment_MembersInjector implements MembersInjector<PinPlusFirmwareUploadFailedFragment> {
  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  public PinPlusFirmwareUploadFailedFragment_MembersInjector(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider) {
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
  }

  public static MembersInjector<PinPlusFirmwareUploadFailedFragment> create(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider) {
    return new PinPlusFirmwareUploadFailedFragment_MembersInjector(
        mReaderPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(PinPlusFirmwareUploadFailedFragment instance) {
    // A null instance throws a NullPointerException here, while a null returned by the provider is
    // simply stored in the field.
    instance.mReaderPreferencesManager = mReaderPreferencesManagerProvider.get();
  }

  public static void injectMReaderPreferencesManager(
      PinPlusFirmwareUploadFailedFragment instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }
}
