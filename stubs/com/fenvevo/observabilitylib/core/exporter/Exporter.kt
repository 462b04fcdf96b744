// Stand-in for the card-reader library's observability SDK: an exporter receives each record with the
// parameters of the modifiers already added.
package com.fenvevo.observabilitylib.core.exporter

import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric

interface Exporter {
    fun exportEvent(event: LogEvent) {}
    fun exportMetric(metric: LogMetric) {}
    fun exportException(exception: LogException) {}
}
