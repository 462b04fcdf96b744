/*
 * Builds EnableCardReaderPaymentOptionUseCase objects for Dagger from a ReaderConfigurationModel
 * and an rpcReaderManager. get fetches one value from each stored provider per call and hands them
 * to newInstance, which runs the constructor. create wraps the two providers in a new factory, and
 * the same factory type is what ConnectUSBCardReaderUseCase's wiring depends on for this use case.
 */
package com.fenvevo.merchant.reader.plugandplay;

import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.network.rpcReaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnableCardReaderPaymentOptionUseCase_Factory implements Factory<EnableCardReaderPaymentOptionUseCase> {
  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  /**
   * Holds a provider for the rpcReaderManager type exactly as it is named in the network package.
   */
  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  public EnableCardReaderPaymentOptionUseCase_Factory(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider) {
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
  }

  @Override
  public EnableCardReaderPaymentOptionUseCase get() {
    // Both providers are queried on every call, configuration model first, so this factory never
    // reuses an earlier instance itself.
    return newInstance(readerConfigurationModelProvider.get(), rpcReaderManagerProvider.get());
  }

  public static EnableCardReaderPaymentOptionUseCase_Factory create(
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider) {
    return new EnableCardReaderPaymentOptionUseCase_Factory(readerConfigurationModelProvider, rpcReaderManagerProvider);
  }

  public static EnableCardReaderPaymentOptionUseCase newInstance(
      ReaderConfigurationModel readerConfigurationModel, rpcReaderManager rpcReaderManager) {
    return new EnableCardReaderPaymentOptionUseCase(readerConfigurationModel, rpcReaderManager);
  }
}
