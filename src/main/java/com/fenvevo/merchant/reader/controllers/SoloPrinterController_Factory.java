/*
 * Produces SoloPrinterController instances for Dagger from three providers:
 * GetIsSoloPrinterConnectedUseCase, PrintWithSoloPrinterUseCase and ConfigProvider. get resolves
 * all three and passes them to newInstance, which calls the controller constructor.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.controllers.usecase.GetIsSoloPrinterConnectedUseCase;
import com.fenvevo.merchant.reader.controllers.usecase.PrintWithSoloPrinterUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoloPrinterController_Factory implements Factory<SoloPrinterController> {
  private final Provider<GetIsSoloPrinterConnectedUseCase> getIsSoloPrinterConnectedUseCaseProvider;

  private final Provider<PrintWithSoloPrinterUseCase> printWithSoloPrinterUseCaseProvider;

  /**
   * Unlike the other fields this one lacks a Provider suffix, yet it still holds a
   * Provider<ConfigProvider>. configProvider.get() therefore yields the ConfigProvider object
   * itself, which is what the controller receives.
   */
  private final Provider<ConfigProvider> configProvider;

  public SoloPrinterController_Factory(
      Provider<GetIsSoloPrinterConnectedUseCase> getIsSoloPrinterConnectedUseCaseProvider,
      Provider<PrintWithSoloPrinterUseCase> printWithSoloPrinterUseCaseProvider,
      Provider<ConfigProvider> configProvider) {
    this.getIsSoloPrinterConnectedUseCaseProvider = getIsSoloPrinterConnectedUseCaseProvider;
    this.printWithSoloPrinterUseCaseProvider = printWithSoloPrinterUseCaseProvider;
    this.configProvider = configProvider;
  }

  public static SoloPrinterController_Factory create(
      Provider<GetIsSoloPrinterConnectedUseCase> getIsSoloPrinterConnectedUseCaseProvider,
      Provider<PrintWithSoloPrinterUseCase> printWithSoloPrinterUseCaseProvider,
      Provider<ConfigProvider> configProvider) {
    return new SoloPrinterController_Factory(getIsSoloPrinterConnectedUseCaseProvider, printWithSoloPrinterUseCaseProvider, configProvider);
  }

  public static SoloPrinterController newInstance(
      GetIsSoloPrinterConnectedUseCase getIsSoloPrinterConnectedUseCase,
      PrintWithSoloPrinterUseCase printWithSoloPrinterUseCase, ConfigProvider configProvider) {
    return new SoloPrinterController(getIsSoloPrinterConnectedUseCase, printWithSoloPrinterUseCase, configProvider);
  }

  @Override
  public SoloPrinterController get() {
    // A new controller is built on every call, and the three providers are queried left to right
    // in constructor order.
    return newInstance(getIsSoloPrinterConnectedUseCaseProvider.get(), printWithSoloPrinterUseCaseProvider.get(), configProvider.get());
  }
}
