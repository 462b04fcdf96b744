/*
 * Supplies a BuildConfiguration by forwarding to the module companion's provider method and
 * rejecting a null result. The factory holds no state, so one shared instance serves every caller.
 */
package com.fenvevo.merchant.reader.di.dagger.modules;

import com.fenvevo.base.common.config.BuildConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory implements Factory<BuildConfiguration> {
    /**
     * Returns the holder's single instance, so no new object is made per call.
     */
    public static DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static BuildConfiguration provideBuildConfiguration() {
        // checkNotNullFromProvides throws a NullPointerException if the companion returns null, so
        // callers never receive null from this path.
        return Preconditions.checkNotNullFromProvides(DaggerSDKSingletonModule.Companion.provideBuildConfiguration());
    }

    @Override
    public BuildConfiguration get() {
        return provideBuildConfiguration();
    }

    public static final class InstanceHolder {
        private static final DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory INSTANCE = new DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory();

        private InstanceHolder() {
        }
    }
}
