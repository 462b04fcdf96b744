package com.fenvevo.merchant.reader.tracking.stub

import com.fenvevo.base.analytics.observability.exporters.otel.OtelConfigurator
import io.opentelemetry.sdk.OpenTelemetrySdk
import javax.inject.Inject

/** Tracing stays off in the SDK: there is no OpenTelemetry SDK to hand out. */
class OtelConfiguratorStub @Inject constructor() : OtelConfigurator {
    /**
     * Callers must cope with null: no OpenTelemetry SDK exists here.
     */
    override fun getOtelSDK(): OpenTelemetrySdk? = null
}
