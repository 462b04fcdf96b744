// Stand-in for the card-reader library's observability SDK: hands each event on to OpenTelemetry as a span of
// the given tracer, its parameters as attributes.
package com.fenvevo.observabilitylib.instrumentation.span

import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import io.opentelemetry.api.trace.Tracer

class OtelSpanExporter(private val tracer: Tracer) : Exporter {
    override fun exportEvent(event: LogEvent) {
        val span = tracer.spanBuilder(event.name).startSpan()
        event.parameters.forEach { (key, value) -> span.setAttribute(key, value.rawValue) }
        span.end()
    }
}
