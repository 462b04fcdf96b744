/*
 * Supplies the analytics, performance and remote-config services as application singletons. The
 * Optimizely instance is exposed under two interfaces. The companion providers build the
 * Firebase-backed tracker, performance monitor and remote config. The remote config takes its
 * debug switch from AppConfiguration and its change notifier from the shared EventBus.
 */
package com.fenvevo.base.analytics.di

import android.content.Context
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.analyticskit.FirebasePerformance
import com.fenvevo.analyticskit.GreenRobotNotifier
import com.fenvevo.analyticskit.Performance
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.analytics.model.AppConfiguration
import com.fenvevo.base.analytics.remoteconfig.FirebaseRemoteConfiguration
import com.fenvevo.base.analytics.tracking.FirebaseTracker
import com.fenvevo.optimizely.Optimizely
import com.fenvevo.optimizely.OptimizelyAnalytics
import com.fenvevo.optimizely.OptimizelyRemoteConfig
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

@Suppress("detekt.TooManyFunctions")
@Module
interface HiltBaseAnalyticsModule {

    @Singleton
    @Binds
    fun provideOptimizelyAnalytics(opt: Optimizely): OptimizelyAnalytics

    @Singleton
    @Binds
    fun provideOptimizelyRemoteConfig(opt: Optimizely): OptimizelyRemoteConfig

    companion object {

        @Singleton
        @Provides
        fun provideFirebaseTracker(
            @ApplicationContext context: Context
        ): Analytics {
            return FirebaseTracker(context)
        }

        @Singleton
        @Provides
        fun providePerformance(): Performance {
            return FirebasePerformance()
        }

        /**
         * Internal builds get a debug-mode remote config. Change notifications go out through
         * GreenRobotNotifier on the injected EventBus, so listeners must register on that same bus
         * to hear them.
         */
        @Singleton
        @Provides
        fun provideRemoteConfig(
            appConfiguration: AppConfiguration,
            eventBus: EventBus
        ): RemoteConfig =
            FirebaseRemoteConfiguration(
                isDebug = appConfiguration.isInternalBuild,
                changeNotifier = GreenRobotNotifier(eventBus)
            )
    }
}
