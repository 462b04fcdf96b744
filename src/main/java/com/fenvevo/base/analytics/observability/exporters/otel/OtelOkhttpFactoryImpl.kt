/*
 * Installs OpenTelemetry tracing on an OkHttp builder, but only when the remote flag is on and an
 * SDK instance was provided. The OkHttpTelemetry object, which carries the custom attributes
 * extractor, is built once on first use. The span interceptor is added last and the
 * NetworkTracingSpanInterceptor first.
 */
package com.fenvevo.base.analytics.observability.exporters.otel

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.android.logging.Log

import io.opentelemetry.instrumentation.okhttp.v3_0.OkHttpTelemetry
import io.opentelemetry.sdk.OpenTelemetrySdk

import javax.inject.Inject

import okhttp3.OkHttpClient

class OtelOkhttpFactoryImpl @Inject constructor(
    private val otelHttpCustomAttributesExtractor: OtelHttpCustomAttributesExtractor,
    private val remoteConfig: RemoteConfig,
    private val openTelemetrySdk: OpenTelemetrySdk?,
    private val networkTracingSpanInterceptor: NetworkTracingSpanInterceptor
) : OtelOkhttpFactory {

    /**
     * The value stays null when openTelemetrySdk is null, so nothing is installed in that case.
     */
    private val okHttpTelemetry by lazy {
        openTelemetrySdk?.let {
            OkHttpTelemetry.builder(it)
                .addAttributesExtractor(otelHttpCustomAttributesExtractor)
                .build()
        }
    }

    override fun configureOtelInterceptor(
        builder: OkHttpClient.Builder,
    ) {
        // The flag is read on every call, independently of whether the SDK was built.
        val isObservabilityEnabled = remoteConfig.boolForIdentifier("open_telemetry_enabled")
        if (isObservabilityEnabled) {
            // The telemetry interceptor is appended after any interceptors already added.
            // NetworkTracingSpanInterceptor is then inserted at index 0, so it runs before all
            // other application interceptors.
            okHttpTelemetry?.let { otelOkhttpTelemetry ->
                builder.addInterceptor(
                    otelOkhttpTelemetry.newInterceptor()
                )
                // We need our interceptor to be the first one.
                builder.interceptors()
                    .add(0, networkTracingSpanInterceptor)
                Log.d("Otel Inteceptor Added to OkHttp Client")
            }
        }
    }
}
