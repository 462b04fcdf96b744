/*
 * Builds AutoReceiptSettingsViewModel instances for Dagger from Analytics, IdentityModel and
 * EventBusWrapper providers, the same three inputs that AutoReceiptsViewModelFactory takes. get
 * resolves the providers and calls the constructor through newInstance, and create wraps them in a
 * new factory.
 */
package com.fenvevo.merchant.reader.autoreceipt;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoReceiptSettingsViewModel_Factory implements Factory<AutoReceiptSettingsViewModel> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  /**
   * Only stores the providers; nothing is fetched until get is called.
   */
  public AutoReceiptSettingsViewModel_Factory(Provider<Analytics> analyticsProvider,
      Provider<IdentityModel> identityModelProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.identityModelProvider = identityModelProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public AutoReceiptSettingsViewModel get() {
    // Each call resolves all three providers from left to right and builds a new view model. If
    // any provider throws, the constructor never runs.
    return newInstance(analyticsProvider.get(), identityModelProvider.get(), eventBusWrapperProvider.get());
  }

  public static AutoReceiptSettingsViewModel_Factory create(Provider<Analytics> analyticsProvider,
      Provider<IdentityModel> identityModelProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new AutoReceiptSettingsViewModel_Factory(analyticsProvider, identityModelProvider, eventBusWrapperProvider);
  }

  /** Proxies {@link AutoReceiptSettingsViewModel#AutoReceiptSettingsViewModel(Analytics, IdentityModel, EventBusWrapper)} */
  public static AutoReceiptSettingsViewModel newInstance(Analytics analytics,
      IdentityModel identityModel, EventBusWrapper eventBusWrapper) {
    // Callable directly when the three values are already at hand.
    return new AutoReceiptSettingsViewModel(analytics, identityModel, eventBusWrapper);
  }
}
