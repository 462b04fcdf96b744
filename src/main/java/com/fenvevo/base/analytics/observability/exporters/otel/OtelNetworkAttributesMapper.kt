package com.fenvevo.base.analytics.observability.exporters.otel

import io.opentelemetry.api.common.Attributes

/** The observability modifiers' parameters as OpenTelemetry attributes of network spans. */
interface OtelNetworkAttributesMapper {
    fun fromModifiersToAttributes(): Attributes
}
