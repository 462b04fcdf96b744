/*
 * Provides an OpenTelemetry SDK and binds the OpenTelemetry helper implementations to their
 * interfaces. OtelAppConfigurator plays two roles: it builds the SDK in the companion provider and
 * also stands behind the OtelConfigurator interface.
 */
package com.fenvevo.base.analytics.di

import com.fenvevo.base.analytics.observability.exporters.otel.OtelAppConfigurator
import com.fenvevo.base.analytics.observability.exporters.otel.OtelConfigurator
import com.fenvevo.base.analytics.observability.exporters.otel.OtelNetworkAttributesMapper
import com.fenvevo.base.analytics.observability.exporters.otel.OtelNetworkAttributesMapperImpl
import com.fenvevo.base.analytics.observability.exporters.otel.OtelOkhttpFactory
import com.fenvevo.base.analytics.observability.exporters.otel.OtelOkhttpFactoryImpl
import com.fenvevo.base.analytics.observability.exporters.otel.span.NetworkTracingSpanController
import com.fenvevo.base.analytics.observability.exporters.otel.span.NetworkTracingSpanControllerImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.opentelemetry.sdk.OpenTelemetrySdk
import javax.inject.Singleton

@Module
interface HiltOpenTelemetryModule {

    companion object {

        @Singleton
        @Provides
        fun provideTelemetrySDK(
            otelAppConfigurator: OtelAppConfigurator
        ): OpenTelemetrySdk? {
            return otelAppConfigurator.getOtelSDK()
        }
    }

    @Singleton
    @Binds
    fun bindOtelOkHttp(otelOkhttpInterceptorFactory: OtelOkhttpFactoryImpl): OtelOkhttpFactory

    @Binds
    fun bindOtelNetworkAttributesMapper(
        otelNetworkAttributesMapper: OtelNetworkAttributesMapperImpl
    ): OtelNetworkAttributesMapper

    @Binds
    fun bindOtelConfiguration(otelAppConfigurator: OtelAppConfigurator): OtelConfigurator

    @Binds
    fun bindNetworkTracingSpanController(
        networkTracingSpanController: NetworkTracingSpanControllerImpl
    ): NetworkTracingSpanController
}
