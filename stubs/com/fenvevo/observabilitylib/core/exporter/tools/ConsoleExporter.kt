// Stand-in for the card-reader library's observability SDK: writes each record to the log.
package com.fenvevo.observabilitylib.core.exporter.tools

import com.fenvevo.android.logging.Log
import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric

class ConsoleExporter : Exporter {
    override fun exportEvent(event: LogEvent) = Log.d("event ${event.name} ${event.level} ${event.parameters}")
    override fun exportMetric(metric: LogMetric) = Log.d("metric ${metric.name} ${metric.parameters}")
    override fun exportException(exception: LogException) = Log.e(exception.message.toString(), exception.throwable)
}
