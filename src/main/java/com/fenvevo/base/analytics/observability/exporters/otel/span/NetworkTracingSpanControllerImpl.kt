/*
 * Keeps active spans in one shared list: activate appends, activeSpan returns the newest or null
 * when the list is empty, and deactivate removes a span.
 */
package com.fenvevo.base.analytics.observability.exporters.otel.span

import com.fenvevo.observabilitylib.tracking.trace.Span
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkTracingSpanControllerImpl @Inject constructor() : NetworkTracingSpanController {
    private val activeSpans = mutableListOf<Span>()
    @Synchronized
    override fun activate(span: Span) {
        activeSpans.add(span)
    }

    @Synchronized
    override fun activeSpan(): Span? = activeSpans.lastOrNull()

    @Synchronized
    override fun deactivate(span: Span) {
        // Removes only the first equal entry, so spans activated later stay in place; a span that
        // is not present is ignored.
        activeSpans.remove(span)
    }
}
