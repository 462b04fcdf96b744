/*
 * Fills the two dependency fields of a PinPlusErrorFragment from stored javax.inject Provider
 * objects. The constructor or create captures the providers. Each injectMembers call then calls
 * get() on both and writes the results straight into the fragment's fields, so those fields must
 * be visible from this package. The two static setters each write one field from a value the
 * caller already holds, with no provider involved.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusErrorFragment_MembersInjector implements MembersInjector<PinPlusErrorFragment> {
  private final Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider;

  private final Provider<ReaderOSUtils> mOSUtilsReaderProvider;

  public PinPlusErrorFragment_MembersInjector(
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider,
      Provider<ReaderOSUtils> mOSUtilsReaderProvider) {
    // Providers are stored without checks, so a null one fails only when injectMembers calls get()
    // on it, with a NullPointerException.
    this.mReaderConfigurationModelProvider = mReaderConfigurationModelProvider;
    this.mOSUtilsReaderProvider = mOSUtilsReaderProvider;
  }

  public static MembersInjector<PinPlusErrorFragment> create(
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider,
      Provider<ReaderOSUtils> mOSUtilsReaderProvider) {
    return new PinPlusErrorFragment_MembersInjector(
        mReaderConfigurationModelProvider, mOSUtilsReaderProvider);
  }

  @Override
  public void injectMembers(PinPlusErrorFragment instance) {
    // The providers are asked again on every call, so whether two fragments share one object
    // depends on the binding behind each provider.
    instance.mReaderConfigurationModel = mReaderConfigurationModelProvider.get();
    instance.mOSUtilsReader = mOSUtilsReaderProvider.get();
  }

  public static void injectMReaderConfigurationModel(PinPlusErrorFragment instance,
      ReaderConfigurationModel mReaderConfigurationModel) {
    instance.mReaderConfigurationModel = mReaderConfigurationModel;
  }

  public static void injectMOSUtilsReader(PinPlusErrorFragment instance,
      ReaderOSUtils mOSUtilsReader) {
    instance.mOSUtilsReader = mOSUtilsReader;
  }
}
