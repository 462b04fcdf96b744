// Stand-in for the card-reader library's observability SDK: the loggers of one named provider. Each record gets
// the parameters of the set-up modifiers of its kind and goes to every set-up exporter.
package com.fenvevo.observabilitylib

import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.MetricModifier
import com.fenvevo.observabilitylib.core.modifier.Modifier
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import com.fenvevo.observabilitylib.tracking.trace.Span

class ObservabilityProvider internal constructor(val name: String) {

    val eventLogger = EventLogger()
    val metricLogger = MetricLogger()
    val exceptionLogger = ExceptionLogger()
    val tracer = Tracer()

    private inline fun <reified M : Modifier> parametersOf(): Map<String, LogParameterValue> =
        ObservabilityFactory.modifiers.filterIsInstance<M>().fold(emptyMap()) { all, m -> all + m.parameters }

    inner class EventLogger {
        fun logEventSupport(event: LogEvent) {
            val full = event.copy(parameters = parametersOf<EventModifier>() + event.parameters)
            ObservabilityFactory.exporters.forEach { it.exportEvent(full) }
        }
    }

    inner class MetricLogger {
        fun logMetricSupport(metric: LogMetric) {
            val full = metric.copy(parameters = parametersOf<MetricModifier>() + metric.parameters)
            ObservabilityFactory.exporters.forEach { it.exportMetric(full) }
        }
    }

    inner class ExceptionLogger {
        fun logExceptionSupport(exception: LogException) {
            ObservabilityFactory.exporters.forEach { it.exportException(exception) }
        }
    }

    inner class Tracer {
        fun createSpan(name: String, parent: Span? = null): Span = Span(name, parent)
    }
}
