/*
 * Builds TransactionSuccessScreenFactory objects, whose only dependency is a TxResultApi. get()
 * resolves that provider and delegates to newInstance, while create() just wraps the provider.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.txresult.api.TxResultApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionSuccessScreenFactory_Factory implements Factory<TransactionSuccessScreenFactory> {
  private final Provider<TxResultApi> txResultApiProvider;

  public TransactionSuccessScreenFactory_Factory(Provider<TxResultApi> txResultApiProvider) {
    this.txResultApiProvider = txResultApiProvider;
  }

  @Override
  public TransactionSuccessScreenFactory get() {
    // A new TransactionSuccessScreenFactory is created on every call, even if the provider returns
    // the same TxResultApi.
    return newInstance(txResultApiProvider.get());
  }

  public static TransactionSuccessScreenFactory_Factory create(
      Provider<TxResultApi> txResultApiProvider) {
    return new TransactionSuccessScreenFactory_Factory(txResultApiProvider);
  }

  public static TransactionSuccessScreenFactory newInstance(TxResultApi txResultApi) {
    return new TransactionSuccessScreenFactory(txResultApi);
  }
}
