/*
 * Builds EmvCardReaderController objects for Dagger by holding one javax.inject.Provider per
 * constructor dependency and resolving them only when an instance is requested. create wraps the
 * eight providers into a factory. get pulls a current value from each provider and hands them to
 * newInstance. newInstance calls the controller constructor directly, so callers that already hold
 * the dependencies can skip the providers.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.network.rpcReaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmvCardReaderController_Factory implements Factory<EmvCardReaderController> {
  /**
   * Resolved on every get call rather than when the factory is built.
   * PaymentController_Factory.get always builds a new PaymentController, so whether controllers
   * share one depends on how this provider is bound.
   */
  private final Provider<PaymentController> paymentControllerProvider;

  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  private final Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  /**
   * Stores the providers without calling or null-checking them, so a missing binding only fails
   * later, when get dereferences it.
   */
  public EmvCardReaderController_Factory(Provider<PaymentController> paymentControllerProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider,
      Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.paymentControllerProvider = paymentControllerProvider;
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.readerQualityIndicatorEventHandlerProvider = readerQualityIndicatorEventHandlerProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
    this.mergedCheckoutFeatureFlagProvider = mergedCheckoutFeatureFlagProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  /**
   * Static entry point equivalent to the constructor, passing every provider through by position.
   * The providers all have distinct types, so a reordering mistake fails to compile rather than
   * silently swapping dependencies.
   */
  public static EmvCardReaderController_Factory create(
      Provider<PaymentController> paymentControllerProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider,
      Provider<MergedCheckoutFeatureFlag> mergedCheckoutFeatureFlagProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new EmvCardReaderController_Factory(paymentControllerProvider, readerConfigurationModelProvider, readerPreferencesManagerProvider, readerQualityIndicatorEventHandlerProvider, cardReaderHelperProvider, rpcReaderManagerProvider, mergedCheckoutFeatureFlagProvider, eventBusWrapperProvider);
  }

  /**
   * Does no caching or scoping: every call runs the controller constructor once and returns the
   * new object.
   */
  public static EmvCardReaderController newInstance(PaymentController paymentController,
      ReaderConfigurationModel readerConfigurationModel,
      ReaderPreferencesManager readerPreferencesManager,
      ReaderQualityIndicatorEventHandler readerQualityIndicatorEventHandler,
      CardReaderHelper cardReaderHelper, rpcReaderManager rpcReaderManager,
      MergedCheckoutFeatureFlag mergedCheckoutFeatureFlag, EventBusWrapper eventBusWrapper) {
    return new EmvCardReaderController(paymentController, readerConfigurationModel, readerPreferencesManager, readerQualityIndicatorEventHandler, cardReaderHelper, rpcReaderManager, mergedCheckoutFeatureFlag, eventBusWrapper);
  }

  @Override
  public EmvCardReaderController get() {
    // Java evaluates these arguments left to right, so the providers are queried in constructor
    // order, payment controller first and event bus last. If one throws, the later ones are not
    // called and no controller is built.
    return newInstance(paymentControllerProvider.get(), readerConfigurationModelProvider.get(), readerPreferencesManagerProvider.get(), readerQualityIndicatorEventHandlerProvider.get(), cardReaderHelperProvider.get(), rpcReaderManagerProvider.get(), mergedCheckoutFeatureFlagProvider.get(), eventBusWrapperProvider.get());
  }
}
