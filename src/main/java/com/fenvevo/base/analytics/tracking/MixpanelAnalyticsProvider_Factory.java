/*
 * Supplies the analytics provider object through Dagger with no dependencies. create hands out one
 * shared factory, and each get builds a new provider.
 */
package com.fenvevo.base.analytics.tracking;

import dagger.internal.Factory;

public final class MixpanelAnalyticsProvider_Factory implements Factory<MixpanelAnalyticsProvider> {
  @Override
  public MixpanelAnalyticsProvider get() {
    return newInstance();
  }

  public static MixpanelAnalyticsProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MixpanelAnalyticsProvider newInstance() {
    return new MixpanelAnalyticsProvider();
  }

  /**
   * The holder class is not initialized until create first reads INSTANCE, so JVM class
   * initialization builds the shared factory once, on first use.
   */
  public static final class InstanceHolder {
    private static final MixpanelAnalyticsProvider_Factory INSTANCE = new MixpanelAnalyticsProvider_Factory();

    private InstanceHolder() {}
  }
}
