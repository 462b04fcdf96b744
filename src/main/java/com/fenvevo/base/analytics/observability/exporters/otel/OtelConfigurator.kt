package com.fenvevo.base.analytics.observability.exporters.otel

import io.opentelemetry.sdk.OpenTelemetrySdk

/** Builds the OpenTelemetry SDK, or null while tracing is switched off. */
interface OtelConfigurator {
    fun getOtelSDK(): OpenTelemetrySdk?
}
