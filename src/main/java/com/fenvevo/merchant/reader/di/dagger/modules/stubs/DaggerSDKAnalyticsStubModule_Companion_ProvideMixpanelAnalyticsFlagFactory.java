/*
 * Provides the MixpanelAnalyticsFlag from the analytics stub module's companion, with a null check
 * on the result. Having no dependencies, the factory is a stateless singleton reached through
 * create().
 */
package com.fenvevo.merchant.reader.di.dagger.modules.stubs;

import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsFlag;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsFlagFactory implements Factory<MixpanelAnalyticsFlag> {
    public static DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsFlagFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MixpanelAnalyticsFlag provideMixpanelAnalyticsFlag() {
        return Preconditions.checkNotNullFromProvides(DaggerSDKAnalyticsStubModule.Companion.provideMixpanelAnalyticsFlag());
    }

    @Override
    public MixpanelAnalyticsFlag get() {
        // Delegates to the static method, so the direct and the injected paths give the same
        // result.
        return provideMixpanelAnalyticsFlag();
    }

    public static final class InstanceHolder {
        /**
         * Built once, when InstanceHolder is first initialised by the first create() call, and
         * reused by every later call.
         */
        private static final DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsFlagFactory INSTANCE = new DaggerSDKAnalyticsStubModule_Companion_ProvideMixpanelAnalyticsFlagFactory();

        private InstanceHolder() {
        }
    }
}
