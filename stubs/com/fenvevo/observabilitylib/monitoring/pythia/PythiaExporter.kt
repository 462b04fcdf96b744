// Stand-in for the card-reader library's observability SDK: the exporter to the maker's monitoring service,
// which can't be had. It keeps the records in memory (the last few hundred) and sends nothing.
package com.fenvevo.observabilitylib.monitoring.pythia

import android.content.Context
import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.tracking.event.LogEvent

class PythiaExporter private constructor(val isDebug: Boolean) : Exporter {
    val events = ArrayDeque<LogEvent>()

    @Synchronized
    override fun exportEvent(event: LogEvent) {
        if (events.size == MAX_EVENTS) events.removeFirst()
        events.addLast(event)
    }

    companion object {
        private const val MAX_EVENTS = 500

        @JvmStatic
        fun createAndStart(context: Context, isDebug: Boolean): PythiaExporter = PythiaExporter(isDebug)
    }
}
