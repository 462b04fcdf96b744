/*
 * Dagger factory that builds FeatureSettingsUpdateHandler from a ReaderConfigurationModel and an
 * rpcReaderManager. It keeps just the two Providers. get() resolves both, reading the
 * configuration model first, and passes them to newInstance(), which calls the constructor with
 * the values in that order. newInstance() can also be called directly with ready-made
 * dependencies, skipping the providers.
 */
package com.fenvevo.merchant.reader.ui;

import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.network.rpcReaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureSettingsUpdateHandler_Factory implements Factory<FeatureSettingsUpdateHandler> {
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  public FeatureSettingsUpdateHandler_Factory(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
  }

  @Override
  public FeatureSettingsUpdateHandler get() {
    // Each get() calls both providers again, so two handlers share dependencies only if the
    // providers return the same objects.
    return newInstance(readerConfigurationModelProvider.get(), rpcReaderManagerProvider.get());
  }

  public static FeatureSettingsUpdateHandler_Factory create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider) {
    return new FeatureSettingsUpdateHandler_Factory(readerConfigurationModelProvider, rpcReaderManagerProvider);
  }

  public static FeatureSettingsUpdateHandler newInstance(
      ReaderConfigurationModel readerConfigurationModel, rpcReaderManager rpcReaderManager) {
    return new FeatureSettingsUpdateHandler(readerConfigurationModel, rpcReaderManager);
  }
}
