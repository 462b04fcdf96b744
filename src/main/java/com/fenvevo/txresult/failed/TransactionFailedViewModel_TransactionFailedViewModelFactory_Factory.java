/*
 * Builds TransactionFailedViewModelFactory objects for Dagger from a TxResultApi provider. create
 * only wraps the provider and builds nothing. get pulls the API on each call and passes it to
 * newInstance, which calls the factory's constructor, so every get returns a new factory.
 */
package com.fenvevo.txresult.failed;

import com.fenvevo.txresult.api.TxResultApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionFailedViewModel_TransactionFailedViewModelFactory_Factory implements Factory<TransactionFailedViewModel.TransactionFailedViewModelFactory> {
  private final Provider<TxResultApi> txResultApiProvider;

  public TransactionFailedViewModel_TransactionFailedViewModelFactory_Factory(
      Provider<TxResultApi> txResultApiProvider) {
    this.txResultApiProvider = txResultApiProvider;
  }

  @Override
  public TransactionFailedViewModel.TransactionFailedViewModelFactory get() {
    return newInstance(txResultApiProvider.get());
  }

  public static TransactionFailedViewModel_TransactionFailedViewModelFactory_Factory create(
      Provider<TxResultApi> txResultApiProvider) {
    return new TransactionFailedViewModel_TransactionFailedViewModelFactory_Factory(txResultApiProvider);
  }

  /**
   * This can be used without a Provider when a TxResultApi is already in hand, and it skips any
   * scoping the provider would apply.
   */
  public static TransactionFailedViewModel.TransactionFailedViewModelFactory newInstance(
      TxResultApi txResultApi) {
    return new TransactionFailedViewModel.TransactionFailedViewModelFactory(txResultApi);
  }
}
