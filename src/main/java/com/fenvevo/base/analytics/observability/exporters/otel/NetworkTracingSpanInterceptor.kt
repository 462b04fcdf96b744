package com.fenvevo.base.analytics.observability.exporters.otel

import com.fenvevo.base.analytics.observability.exporters.otel.span.NetworkTracingSpanController
import com.fenvevo.observabilitylib.ObservabilityProvider
import io.opentelemetry.sdk.OpenTelemetrySdk
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Runs each request inside an OpenTelemetry span named after the active observability span, so the
 * network spans of one flow are grouped under it. Without an active span the request goes on as is.
 */
class NetworkTracingSpanInterceptor @Inject constructor(
    private val networkTracingSpanController: NetworkTracingSpanController,
    private val openTelemetrySdk: OpenTelemetrySdk,
    private val observabilityProvider: ObservabilityProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val activeSpan = networkTracingSpanController.activeSpan() ?: return chain.proceed(chain.request())
        val span = openTelemetrySdk.getTracer(observabilityProvider.name).spanBuilder(activeSpan.name).startSpan()
        return try {
            span.makeCurrent().use { chain.proceed(chain.request()) }
        } finally {
            span.end()
        }
    }
}
