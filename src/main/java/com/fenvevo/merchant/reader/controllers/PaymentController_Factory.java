/*
 * Creates PaymentController instances for Dagger from five lazily resolved providers. create and
 * the constructor only store the providers. get resolves each one in turn and forwards the values
 * to newInstance, which invokes the PaymentController constructor. EmvCardReaderController_Factory
 * takes a PaymentController provider as its first dependency, so that class relies on this one.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.util.NetworkUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentController_Factory implements Factory<PaymentController> {
  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  /**
   * Providers are kept as given and none is called here, so building the factory does not touch
   * the reader manager, network utilities, preferences or event bus.
   */
  public PaymentController_Factory(Provider<rpcReaderManager> rpcReaderManagerProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.mergedCheckoutFeatureFlagProvider = mergedCheckoutFeatureFlagProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  public static PaymentController_Factory create(
      Provider<rpcReaderManager> rpcReaderManagerProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new PaymentController_Factory(rpcReaderManagerProvider, networkUtilsProvider, readerPreferencesManagerProvider, mergedCheckoutFeatureFlagProvider, eventBusWrapperProvider);
  }

  /**
   * Bypasses the providers entirely, letting callers that already hold the five dependencies build
   * a controller directly. Nothing is cached, so two calls give two distinct objects.
   */
  public static PaymentController newInstance(rpcReaderManager rpcReaderManager,
      NetworkUtils networkUtils, ReaderPreferencesManager readerPreferencesManager,
      MergedCheckoutFeatureFlag mergedCheckoutFeatureFlag, EventBusWrapper eventBusWrapper) {
    return new PaymentController(rpcReaderManager, networkUtils, readerPreferencesManager, mergedCheckoutFeatureFlag, eventBusWrapper);
  }

  @Override
  public PaymentController get() {
    // The provider calls run in argument order, rpc reader manager first. An exception from any of
    // them stops construction before later providers are touched.
    return newInstance(rpcReaderManagerProvider.get(), networkUtilsProvider.get(), readerPreferencesManagerProvider.get(), mergedCheckoutFeatureFlagProvider.get(), eventBusWrapperProvider.get());
  }
}
