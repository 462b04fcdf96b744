/*
 * Provides the MixpanelAnalyticsProvider from the analytics stub module's companion. No inputs are
 * needed, so one stateless factory instance is shared.
 */
package com.fenvevo.merchant.reader.di.dagger.modules.stubs;

import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsProviderFactory implements Factory<MixpanelAnalyticsProvider> {
    public static DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MixpanelAnalyticsProvider provideMixpanelAnalyticsProvider() {
        // Throws a NullPointerException if the companion yields null, and otherwise returns its
        // object unchanged.
        return Preconditions.checkNotNullFromProvides(DaggerSDKAnalyticsStubModule.Companion.provideMixpanelAnalyticsProvider());
    }

    @Override
    public MixpanelAnalyticsProvider get() {
        // Each get() calls the companion again, so whether the same object comes back depends on
        // the companion, not on this factory.
        return provideMixpanelAnalyticsProvider();
    }

    public static final class InstanceHolder {
        private static final DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsProviderFactory INSTANCE = new DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsProviderFactory();

        private InstanceHolder() {
        }
    }
}
