/*
 * Supplies the nested AutoReceiptsViewModelFactory of AutoReceiptSettingsViewModel to Dagger. get
 * reads Analytics, IdentityModel and EventBusWrapper from three providers and passes them, in that
 * order, to the nested class's constructor through newInstance, while create only wraps the
 * providers. The type it yields is the one AutoReceiptSettingsActivity_MembersInjector writes into
 * the activity.
 */
package com.fenvevo.merchant.reader.autoreceipt;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoReceiptSettingsViewModel_AutoReceiptsViewModelFactory_Factory implements Factory<AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  /**
   * The same three dependencies, in the same order, also feed
   * AutoReceiptSettingsViewModel_Factory.
   */
  public AutoReceiptSettingsViewModel_AutoReceiptsViewModelFactory_Factory(
      Provider<Analytics> analyticsProvider, Provider<IdentityModel> identityModelProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.identityModelProvider = identityModelProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory get() {
    // Returns a fresh factory object on every call; this class keeps no instance of its own.
    return newInstance(analyticsProvider.get(), identityModelProvider.get(), eventBusWrapperProvider.get());
  }

  public static AutoReceiptSettingsViewModel_AutoReceiptsViewModelFactory_Factory create(
      Provider<Analytics> analyticsProvider, Provider<IdentityModel> identityModelProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new AutoReceiptSettingsViewModel_AutoReceiptsViewModelFactory_Factory(analyticsProvider, identityModelProvider, eventBusWrapperProvider);
  }

  /** Proxies {@link AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory#AutoReceiptsViewModelFactory(Analytics, IdentityModel, EventBusWrapper)} */
  public static AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory newInstance(
      Analytics analytics, IdentityModel identityModel, EventBusWrapper eventBusWrapper) {
    // Callable directly when the three values are already at hand, with no providers involved.
    return new AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory(analytics, identityModel, eventBusWrapper);
  }
}
