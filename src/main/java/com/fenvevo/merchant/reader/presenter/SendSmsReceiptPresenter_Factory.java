/*
 * Builds SendSmsReceiptPresenter objects by constructor injection under Dagger's Factory contract.
 * It keeps providers for the identity model, analytics and event bus wrapper. Each get call pulls
 * one value from each provider and passes them to newInstance, which constructs a new presenter.
 */
package com.fenvevo.merchant.reader.presenter;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendSmsReceiptPresenter_Factory implements Factory<SendSmsReceiptPresenter> {
  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public SendSmsReceiptPresenter_Factory(Provider<IdentityModel> identityModelProvider,
      Provider<Analytics> analyticsProvider, Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.identityModelProvider = identityModelProvider;
    this.analyticsProvider = analyticsProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public SendSmsReceiptPresenter get() {
    // The three providers are queried left to right on every call. Since newInstance always uses
    // new, every call returns a distinct presenter.
    return newInstance(identityModelProvider.get(), analyticsProvider.get(), eventBusWrapperProvider.get());
  }

  public static SendSmsReceiptPresenter_Factory create(
      Provider<IdentityModel> identityModelProvider, Provider<Analytics> analyticsProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new SendSmsReceiptPresenter_Factory(identityModelProvider, analyticsProvider, eventBusWrapperProvider);
  }

  /**
   * Usable without the factory by passing the three values directly, in the constructor's order.
   */
  public static SendSmsReceiptPresenter newInstance(IdentityModel identityModel, Analytics analytics,
      EventBusWrapper eventBusWrapper) {
    return new SendSmsReceiptPresenter(identityModel, analytics, eventBusWrapper);
  }
}
