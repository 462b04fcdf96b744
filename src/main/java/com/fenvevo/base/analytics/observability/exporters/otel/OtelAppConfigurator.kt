/*
 * Builds the app's OpenTelemetry SDK and registers it globally, or returns null when the remote
 * flag "open_telemetry_enabled" is off. getOtelSDK creates a builder and passes it first to
 * setContextPropagator, then to setTracerProvider; each one mutates the builder, so both must run
 * before buildAndRegisterGlobal. Finished spans travel from SdkTracerProvider through
 * DebuggableSpanProcessor, BatchSpanProcessor and DebuggableSpanExporter to the OTLP HTTP
 * exporter. That exporter sends them to the environment's collector URL with a Basic authorization
 * header, whose value comes from remote config.
 */
package com.fenvevo.base.analytics.observability.exporters.otel

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.android.logging.Log
import com.fenvevo.base.analytics.observability.exporters.otel.signal.DebuggableSpanExporter
import com.fenvevo.base.analytics.observability.exporters.otel.signal.DebuggableSpanProcessor
import com.fenvevo.base.common.environment.EnvironmentHandler

import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator
import io.opentelemetry.context.propagation.ContextPropagators
import io.opentelemetry.exporter.otlp.http.trace.OtlpHttpSpanExporter
import io.opentelemetry.sdk.OpenTelemetrySdk
import io.opentelemetry.sdk.OpenTelemetrySdkBuilder
import io.opentelemetry.sdk.trace.SdkTracerProvider
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor

import javax.inject.Inject

/**
 * The Otel SDK is created here.
 * This class should be used to add any other setup, such as register
 * new instrumentations or custom exporters.
 * */
class OtelAppConfigurator @Inject constructor(
    private val environmentHandler: EnvironmentHandler,
    private val remoteConfig: RemoteConfig,
) : OtelConfigurator {

    companion object {
        /**
         * This is the remote config key that holds the collector credential, not a header name.
         */
        private const val OTEL_FIREBASE_AUTH_HEADER = "otel_network_tracing_auth_key"
        private const val OTEL_COLLECTOR_AUTH_HEADER_NAME = "Authorization"
        private const val OTEL_COLLECTOR_AUTH_VALUE_PREFIX = "Basic "
        private const val OTEL_COLLECTOR_ENDPOINT_PATH = "v1/traces"
    }

    private fun getOtelAuthHeader(): String {
        // We are getting the key from Firebase remote config
        val otelAuthKey = remoteConfig.cachedStringForIdentifier(OTEL_FIREBASE_AUTH_HEADER)
        // The cached value is appended unchanged, so a stored value "abc" gives the header "Basic
        // abc". Remote config must therefore hold the credential already in the form the collector
        // expects.
        return "$OTEL_COLLECTOR_AUTH_VALUE_PREFIX$otelAuthKey"
    }

    private fun setContextPropagator(otelSdkBuilder: OpenTelemetrySdkBuilder) {
        // Only the W3C traceparent/tracestate propagator is set, so no baggage is propagated.
        otelSdkBuilder.setPropagators(
            ContextPropagators.create(
                W3CTraceContextPropagator.getInstance(),
            ),
        )
    }

    /**
     * We are explicitly creating and setting the TracerProvider to be sure that
     * we can decorate the BatchSpanProcessor.
     * */
    private fun setTracerProvider(otelSdkBuilder: OpenTelemetrySdkBuilder) {
        // Wrapping happens from the inside out: the exporter is wrapped, then batched, then the
        // batch processor is wrapped. One "/" is always inserted, so otelCollectorUrl is expected
        // without a trailing slash.
        val tracerProvider = OtlpHttpSpanExporter.builder()
            .addHeader(OTEL_COLLECTOR_AUTH_HEADER_NAME, getOtelAuthHeader())
            .setEndpoint(environmentHandler.otelCollectorUrl + "/" + OTEL_COLLECTOR_ENDPOINT_PATH)
            .build()
            .let { DebuggableSpanExporter(it) }
            .let { BatchSpanProcessor.builder(it).build() }.let { DebuggableSpanProcessor(it) }
            .let { SdkTracerProvider.builder().addSpanProcessor(it).build() }
        otelSdkBuilder.setTracerProvider(tracerProvider)
    }

    override fun getOtelSDK(): OpenTelemetrySdk? {
        // The flag is read on each call, so the result follows the current remote config value.
        val isEnabled = remoteConfig.boolForIdentifier("open_telemetry_enabled")
        return if (isEnabled) {
            Log.d("Building and registering global instance of Otel")
            val otelSdkBuilder = OpenTelemetrySdk.builder()
            setContextPropagator(otelSdkBuilder)
            setTracerProvider(otelSdkBuilder)
            // The OpenTelemetry API throws if a global instance is registered twice, so this
            // enabled path should run only once per process.
            otelSdkBuilder.buildAndRegisterGlobal()
        } else {
            Log.d("Observability not enabled")
            null
        }
    }
}
