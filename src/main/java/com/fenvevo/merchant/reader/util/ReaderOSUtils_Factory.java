/*
 * Builds ReaderOSUtils objects from a single ReaderConfigurationModel provider. It resolves the
 * provider anew on each get call and passes the value to newInstance.
 */
package com.fenvevo.merchant.reader.util;

import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderOSUtils_Factory implements Factory<ReaderOSUtils> {
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  public ReaderOSUtils_Factory(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
  }

  @Override
  public ReaderOSUtils get() {
    // Nothing is cached here, so two get calls give two distinct ReaderOSUtils instances, even if
    // they share one configuration model.
    return newInstance(readerConfigurationModelProvider.get());
  }

  public static ReaderOSUtils_Factory create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider) {
    return new ReaderOSUtils_Factory(readerConfigurationModelProvider);
  }

  public static ReaderOSUtils newInstance(
      ReaderConfigurationModel readerConfigurationModel) {
    return new ReaderOSUtils(readerConfigurationModel);
  }
}
