/*
 * Sets the viewModelFactory field of an AutoReceiptSettingsActivity. injectMembers pulls a factory
 * from the stored provider, while the static injectViewModelFactory writes one that the caller
 * already has.
 */
package com.fenvevo.merchant.reader.autoreceipt;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoReceiptSettingsActivity_MembersInjector implements MembersInjector<AutoReceiptSettingsActivity> {
  private final Provider<AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory> viewModelFactoryProvider;

  public AutoReceiptSettingsActivity_MembersInjector(
      Provider<AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(AutoReceiptSettingsActivity instance) {
    // The field is written only after the activity object exists, so it stays unset until
    // injection runs; code in the activity that reads it has to run after this.
    instance.viewModelFactory = viewModelFactoryProvider.get();
  }

  public static MembersInjector<AutoReceiptSettingsActivity> create(
      Provider<AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory> viewModelFactoryProvider) {
    return new AutoReceiptSettingsActivity_MembersInjector(viewModelFactoryProvider);
  }

  public static void injectViewModelFactory(AutoReceiptSettingsActivity instance,
      AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
