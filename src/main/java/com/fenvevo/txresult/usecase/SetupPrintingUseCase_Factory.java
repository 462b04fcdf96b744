/*
 * Builds SetupPrintingUseCase objects from a ReceiptPrintingHelperApi, a PrintReceiptUseCase and a
 * CoroutinesDispatcherProvider. create and the constructor store the three providers. get reads
 * each one once and passes them in that order to newInstance, which calls the constructor, so
 * every get returns a new use case.
 */
package com.fenvevo.txresult.usecase;

import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.print.contract.ReceiptPrintingHelperApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetupPrintingUseCase_Factory implements Factory<SetupPrintingUseCase> {
  private final Provider<ReceiptPrintingHelperApi> printerApiProvider;

  /**
   * Each get also obtains a PrintReceiptUseCase from this provider. If PrintReceiptUseCase_Factory
   * backs it unscoped, that means five further provider lookups per call.
   */
  private final Provider<PrintReceiptUseCase> printReceiptUseCaseProvider;

  private final Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider;

  public SetupPrintingUseCase_Factory(Provider<ReceiptPrintingHelperApi> printerApiProvider,
      Provider<PrintReceiptUseCase> printReceiptUseCaseProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    this.printerApiProvider = printerApiProvider;
    this.printReceiptUseCaseProvider = printReceiptUseCaseProvider;
    this.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
  }

  @Override
  public SetupPrintingUseCase get() {
    return newInstance(printerApiProvider.get(), printReceiptUseCaseProvider.get(), coroutinesDispatcherProvider.get());
  }

  public static SetupPrintingUseCase_Factory create(
      Provider<ReceiptPrintingHelperApi> printerApiProvider,
      Provider<PrintReceiptUseCase> printReceiptUseCaseProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    return new SetupPrintingUseCase_Factory(printerApiProvider, printReceiptUseCaseProvider, coroutinesDispatcherProvider);
  }

  /**
   * When a PrintReceiptUseCase is passed in directly, the caller decides whether it is shared with
   * the other users of that use case.
   */
  public static SetupPrintingUseCase newInstance(ReceiptPrintingHelperApi printerApi,
      PrintReceiptUseCase printReceiptUseCase,
      CoroutinesDispatcherProvider coroutinesDispatcherProvider) {
    return new SetupPrintingUseCase(printerApi, printReceiptUseCase, coroutinesDispatcherProvider);
  }
}
