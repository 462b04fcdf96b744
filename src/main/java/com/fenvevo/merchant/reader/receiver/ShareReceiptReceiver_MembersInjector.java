/*
 * Fills ShareReceiptReceiver's analytics field: injectMembers takes a value from the provider and
 * delegates to the static injectAnalytics, which writes the field directly, so that field cannot
 * be private.
 */
package com.fenvevo.merchant.reader.receiver;

import com.fenvevo.analyticskit.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ShareReceiptReceiver_MembersInjector implements MembersInjector<ShareReceiptReceiver> {
  private final Provider<Analytics> analyticsProvider;

  public ShareReceiptReceiver_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ShareReceiptReceiver> create(
      Provider<Analytics> analyticsProvider) {
    return new ShareReceiptReceiver_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(ShareReceiptReceiver instance) {
    // Each injection calls get() again, so whether receivers share one Analytics object depends on
    // how the provider is scoped.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(ShareReceiptReceiver instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
