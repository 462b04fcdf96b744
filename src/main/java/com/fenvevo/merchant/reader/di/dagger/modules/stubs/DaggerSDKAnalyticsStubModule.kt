/*
 * Satisfies the SDK graph's analytics, remote-config, experiment, observability, OpenTelemetry,
 * JSON-RPC logging and login-flow-tracking dependencies with stub implementations. Most bindings
 * are singleton-scoped, so every consumer in the component shares one stub instance. The two
 * OpenTelemetry bindings add no scope, so whether those instances are shared depends on how the
 * stub classes are scoped themselves. The Optimizely bindings chain: OptimizelyStub backs
 * Optimizely, and Optimizely in turn backs OptimizelyAnalytics and OptimizelyRemoteConfig. Hilt's
 * install check is disabled, so a component must list this module itself.
 */
package com.fenvevo.merchant.reader.di.dagger.modules.stubs

import com.fenvevo.analyticskit.Analytics
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.analytics.observability.FirebaseWrapper
import com.fenvevo.base.analytics.observability.ObservabilityWrapper
import com.fenvevo.base.analytics.observability.exporters.otel.OtelConfigurator
import com.fenvevo.base.analytics.observability.exporters.otel.OtelOkhttpFactory
import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsFlag
import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsProvider
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker
import com.fenvevo.merchant.reader.identitylib.stub.StubLoginFlowTracker
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLoggerStub
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.monitoring.reader.stub.ReaderObservabilityAdapterStub
import com.fenvevo.merchant.reader.tracking.stub.AnalyticsTrackerStub
import com.fenvevo.merchant.reader.tracking.stub.FirebaseWrapperStub
import com.fenvevo.merchant.reader.tracking.stub.MixpanelAnalyticsFlagStub
import com.fenvevo.merchant.reader.tracking.stub.ObservabilityWrapperStub
import com.fenvevo.merchant.reader.tracking.stub.OptimizelyStub
import com.fenvevo.merchant.reader.tracking.stub.OtelConfiguratorStub
import com.fenvevo.merchant.reader.tracking.stub.OtelOkhttpFactoryStub
import com.fenvevo.merchant.reader.tracking.stub.RemoteConfigurationStub
import com.fenvevo.optimizely.Optimizely
import com.fenvevo.optimizely.OptimizelyAnalytics
import com.fenvevo.optimizely.OptimizelyRemoteConfig
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton

@Module
@DisableInstallInCheck
interface DaggerSDKAnalyticsStubModule {

    @Binds
    @Singleton
    fun bindFirebaseWrapper(firebaseWrapperStub: FirebaseWrapperStub): FirebaseWrapper

    @Binds
    @Singleton
    fun bindAnalytics(analyticsTrackerStub: AnalyticsTrackerStub): Analytics

    @Binds
    @Singleton
    fun bindOptimizely(optimizelyStub: OptimizelyStub): Optimizely

    /**
     * Dagger accepts this binding only if Optimizely is a subtype of OptimizelyAnalytics. The
     * request resolves through bindOptimizely, so it yields the same singleton OptimizelyStub.
     */
    @Binds
    @Singleton
    fun provideOptimizelyAnalytics(opt: Optimizely): OptimizelyAnalytics

    /**
     * This resolves the same way as the analytics binding above, so remote-config callers and
     * analytics callers share one OptimizelyStub instance.
     */
    @Binds
    @Singleton
    fun provideOptimizelyRemoteConfig(opt: Optimizely): OptimizelyRemoteConfig

    @Binds
    @Singleton
    fun bindRemoteConfig(remoteConfigurationStub: RemoteConfigurationStub): RemoteConfig

    @Binds
    @Singleton
    fun bindObservabilityWrapper(observabilityWrapperStub: ObservabilityWrapperStub): ObservabilityWrapper

    @Binds
    fun bindOtelConfiguration(otelAppConfigurator: OtelConfiguratorStub): OtelConfigurator

    @Binds
    fun bindOtelOkhttpFactory(otelOkhttpFactoryStub: OtelOkhttpFactoryStub): OtelOkhttpFactory

    @Singleton
    @Binds
    fun bindReaderObservabilityAdapterStub(readerObservabilityAdapterStub: ReaderObservabilityAdapterStub): ReaderObservabilityAdapterApi

    @Binds
    @Singleton
    fun bindJsonRpcLoggerStub(jsonRpcLoggerStub: JsonRpcLoggerStub): JsonRpcLogger

    @Binds
    @Singleton
    fun bindLoginFlowTracker(
        loginFlowTracker: StubLoginFlowTracker,
    ): LoginFlowTracker

    companion object {
        @Provides
        @Singleton
        fun provideMixpanelAnalyticsFlag(): MixpanelAnalyticsFlag {
            return MixpanelAnalyticsFlagStub()
        }

        @Provides
        @Singleton
        fun provideMixpanelAnalyticsProvider(): MixpanelAnalyticsProvider {
            return MixpanelAnalyticsProvider()
        }
    }
}
