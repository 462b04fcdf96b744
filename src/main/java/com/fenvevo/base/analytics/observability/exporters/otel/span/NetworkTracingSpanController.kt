package com.fenvevo.base.analytics.observability.exporters.otel.span

import com.fenvevo.observabilitylib.tracking.trace.Span

/** The observability spans that network calls made now belong to (the last activated one). */
interface NetworkTracingSpanController {
    fun activate(span: Span)

    fun activeSpan(): Span?

    fun deactivate(span: Span)
}
