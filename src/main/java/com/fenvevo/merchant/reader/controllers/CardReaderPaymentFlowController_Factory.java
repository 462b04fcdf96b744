/*
 * Builds CardReaderPaymentFlowController instances for Dagger. On each get() call it resolves
 * three of its four providers and passes the ReceiptsService provider itself into the controller.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.util.NetworkUtils;
import com.fenvevo.receipts.core.ReceiptsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderPaymentFlowController_Factory implements Factory<CardReaderPaymentFlowController> {
  /**
   * Handed over unresolved, so ReceiptsService is obtained only when the controller asks this
   * provider for it. That may happen never or several times, and each request goes back to this
   * provider's binding.
   */
  private final Provider<ReceiptsService> receiptsServiceLazyProvider;

  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public CardReaderPaymentFlowController_Factory(
      Provider<ReceiptsService> receiptsServiceLazyProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.receiptsServiceLazyProvider = receiptsServiceLazyProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public CardReaderPaymentFlowController get() {
    // The first argument is the field itself, not its get() result; only the other three providers
    // are resolved here, left to right.
    return newInstance(receiptsServiceLazyProvider, rpcReaderManagerProvider.get(), networkUtilsProvider.get(), eventBusWrapperProvider.get());
  }

  public static CardReaderPaymentFlowController_Factory create(
      Provider<ReceiptsService> receiptsServiceLazyProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new CardReaderPaymentFlowController_Factory(receiptsServiceLazyProvider, rpcReaderManagerProvider, networkUtilsProvider, eventBusWrapperProvider);
  }

  /**
   * The first parameter is a Provider rather than a ReceiptsService, so direct callers must also
   * pass a provider.
   */
  public static CardReaderPaymentFlowController newInstance(
      Provider<ReceiptsService> receiptsServiceLazy, rpcReaderManager rpcReaderManager,
      NetworkUtils networkUtils, EventBusWrapper eventBusWrapper) {
    return new CardReaderPaymentFlowController(receiptsServiceLazy, rpcReaderManager, networkUtils, eventBusWrapper);
  }
}
