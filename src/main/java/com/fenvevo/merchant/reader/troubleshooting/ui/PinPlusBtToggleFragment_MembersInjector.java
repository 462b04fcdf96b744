/*
 * Fills the dependency fields of an existing PinPlusBtToggleFragment, taking each value from one
 * of six javax.inject Providers held since construction. injectMembers asks each provider once per
 * call and writes the result straight into a field of the instance. The first three values go
 * through static helpers on BtTroubleshootingFragment_MembersInjector, and the last three through
 * the static helpers declared here. Each static inject method can also be called on its own to set
 * a single field.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PinPlusBtToggleFragment_MembersInjector implements MembersInjector<PinPlusBtToggleFragment> {
  // Providers are kept rather than values, so every injectMembers call triggers a fresh get();
  // whether that yields a new or a shared object is decided by each provider's binding.
  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider;

  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  private final Provider<BluetoothHelper> mBluetoothHelperProvider;

  private final Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider;

  private final Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider;

  // Only stores the six providers, in the same order as create takes them; no provider is asked
  // for a value until injectMembers runs.
  public PinPlusBtToggleFragment_MembersInjector(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<BluetoothHelper> mBluetoothHelperProvider,
      Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider,
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider) {
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mBtTroubleshootingPresenterProvider = mBtTroubleshootingPresenterProvider;
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
    this.mBluetoothHelperProvider = mBluetoothHelperProvider;
    this.mBluetoothStateChangeHelperProvider = mBluetoothStateChangeHelperProvider;
    this.mReaderConfigurationModelProvider = mReaderConfigurationModelProvider;
  }

  // Static entry point that forwards its six providers unchanged to the constructor.
  public static MembersInjector<PinPlusBtToggleFragment> create(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<BluetoothHelper> mBluetoothHelperProvider,
      Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider,
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider) {
    return new PinPlusBtToggleFragment_MembersInjector(mReaderPreferencesManagerProvider, mBtTroubleshootingPresenterProvider, mObservabilityAdapterProvider, mBluetoothHelperProvider, mBluetoothStateChangeHelperProvider, mReaderConfigurationModelProvider);
  }

  @Override
  public void injectMembers(PinPlusBtToggleFragment instance) {
    // The first three fields are set through BtTroubleshootingFragment_MembersInjector's static
    // helpers, which accept this fragment as their instance argument, so those fields are filled
    // the same way as for that fragment type.
    BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, mReaderPreferencesManagerProvider.get());
    BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, mBtTroubleshootingPresenterProvider.get());
    BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, mObservabilityAdapterProvider.get());
    // This fragment's own fields are set after those three. Values are written as given, with no
    // null check, so a provider returning null leaves the field null.
    injectMBluetoothHelper(instance, mBluetoothHelperProvider.get());
    injectMBluetoothStateChangeHelper(instance, mBluetoothStateChangeHelperProvider.get());
    injectMReaderConfigurationModel(instance, mReaderConfigurationModelProvider.get());
  }

  // Assigns the field directly, so mBluetoothHelper must stay visible from this package, or this
  // assignment stops compiling.
  public static void injectMBluetoothHelper(PinPlusBtToggleFragment instance,
      BluetoothHelper mBluetoothHelper) {
    instance.mBluetoothHelper = mBluetoothHelper;
  }

  public static void injectMBluetoothStateChangeHelper(PinPlusBtToggleFragment instance,
      BluetoothStateChangeHelper mBluetoothStateChangeHelper) {
    instance.mBluetoothStateChangeHelper = mBluetoothStateChangeHelper;
  }

  public static void injectMReaderConfigurationModel(PinPlusBtToggleFragment instance,
      ReaderConfigurationModel mReaderConfigurationModel) {
    instance.mReaderConfigurationModel = mReaderConfigurationModel;
  }
}
