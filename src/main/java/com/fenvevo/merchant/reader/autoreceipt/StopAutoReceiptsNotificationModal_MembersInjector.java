/*
 * Fills the analytics and eventBusWrapper fields of a StopAutoReceiptsNotificationModal.
 * injectMembers reads one value from each stored provider, and the two static inject methods each
 * set a single field from a value the caller supplies.
 */
package com.fenvevo.merchant.reader.autoreceipt;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.eventbus.EventBusWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StopAutoReceiptsNotificationModal_MembersInjector implements MembersInjector<StopAutoReceiptsNotificationModal> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public StopAutoReceiptsNotificationModal_MembersInjector(
      Provider<Analytics> analyticsProvider, Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  @Override
  public void injectMembers(StopAutoReceiptsNotificationModal instance) {
    // Analytics is set before the event bus, and both values come fresh from their providers on
    // each call.
    instance.analytics = analyticsProvider.get();
    instance.eventBusWrapper = eventBusWrapperProvider.get();
  }

  public static MembersInjector<StopAutoReceiptsNotificationModal> create(
      Provider<Analytics> analyticsProvider, Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new StopAutoReceiptsNotificationModal_MembersInjector(analyticsProvider, eventBusWrapperProvider);
  }

  /**
   * Only the analytics field changes; eventBusWrapper keeps whatever value it had.
   */
  public static void injectAnalytics(StopAutoReceiptsNotificationModal instance,
      Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectEventBusWrapper(StopAutoReceiptsNotificationModal instance,
      EventBusWrapper eventBusWrapper) {
    instance.eventBusWrapper = eventBusWrapper;
  }
}
