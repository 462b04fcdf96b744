/*
 * Performs Dagger field injection for SoloFirmwareUpdateDialog, which is constructed elsewhere.
 * injectMembers fills the dialog's readerPreferencesManager field with an object drawn from the
 * stored provider. The static injectReaderPreferencesManager does the same assignment with a value
 * the caller supplies.
 */
package com.fenvevo.merchant.reader.ui.views;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoloFirmwareUpdateDialog_MembersInjector implements MembersInjector<SoloFirmwareUpdateDialog> {
  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  public SoloFirmwareUpdateDialog_MembersInjector(
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  public static MembersInjector<SoloFirmwareUpdateDialog> create(
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new SoloFirmwareUpdateDialog_MembersInjector(readerPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(SoloFirmwareUpdateDialog instance) {
    // Must run before the dialog relies on readerPreferencesManager, because this is the step that
    // assigns it.
    injectReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
  }

  public static void injectReaderPreferencesManager(SoloFirmwareUpdateDialog instance,
      ReaderPreferencesManager readerPreferencesManager) {
    // Writes the field directly, so the field cannot be private in SoloFirmwareUpdateDialog.
    instance.readerPreferencesManager = readerPreferencesManager;
  }
}
