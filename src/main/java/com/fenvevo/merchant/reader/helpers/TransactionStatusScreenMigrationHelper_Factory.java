/*
 * Builds TransactionStatusScreenMigrationHelper objects from a TxResultApi, a
 * TransactionStatusScreenFeatureFlag and a TransactionSuccessScreenFactory. The factory stores one
 * Provider for each. get() resolves them in that order and hands them to newInstance, which calls
 * the constructor.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.txresult.api.TxResultApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionStatusScreenMigrationHelper_Factory implements Factory<TransactionStatusScreenMigrationHelper> {
  private final Provider<TxResultApi> txResultApiProvider;

  private final Provider<TransactionStatusScreenFeatureFlag> transactionStatusScreenFeatureFlagProvider;

  /**
   * Holds a Provider of TransactionSuccessScreenFactory, the object handed to the helper. It is
   * distinct from TransactionSuccessScreenFactory_Factory, which only builds such objects.
   */
  private final Provider<TransactionSuccessScreenFactory> transactionSuccessScreenFactoryProvider;

  public TransactionStatusScreenMigrationHelper_Factory(Provider<TxResultApi> txResultApiProvider,
      Provider<TransactionStatusScreenFeatureFlag> transactionStatusScreenFeatureFlagProvider,
      Provider<TransactionSuccessScreenFactory> transactionSuccessScreenFactoryProvider) {
    this.txResultApiProvider = txResultApiProvider;
    this.transactionStatusScreenFeatureFlagProvider = transactionStatusScreenFeatureFlagProvider;
    this.transactionSuccessScreenFactoryProvider = transactionSuccessScreenFactoryProvider;
  }

  @Override
  public TransactionStatusScreenMigrationHelper get() {
    // Each call resolves the three providers anew and constructs a separate helper.
    return newInstance(txResultApiProvider.get(), transactionStatusScreenFeatureFlagProvider.get(), transactionSuccessScreenFactoryProvider.get());
  }

  public static TransactionStatusScreenMigrationHelper_Factory create(
      Provider<TxResultApi> txResultApiProvider,
      Provider<TransactionStatusScreenFeatureFlag> transactionStatusScreenFeatureFlagProvider,
      Provider<TransactionSuccessScreenFactory> transactionSuccessScreenFactoryProvider) {
    return new TransactionStatusScreenMigrationHelper_Factory(txResultApiProvider, transactionStatusScreenFeatureFlagProvider, transactionSuccessScreenFactoryProvider);
  }

  /**
   * Direct construction when the three values are already available; no provider is consulted.
   */
  public static TransactionStatusScreenMigrationHelper newInstance(TxResultApi txResultApi,
      TransactionStatusScreenFeatureFlag transactionStatusScreenFeatureFlag,
      TransactionSuccessScreenFactory transactionSuccessScreenFactory) {
    return new TransactionStatusScreenMigrationHelper(txResultApi, transactionStatusScreenFeatureFlag, transactionSuccessScreenFactory);
  }
}
