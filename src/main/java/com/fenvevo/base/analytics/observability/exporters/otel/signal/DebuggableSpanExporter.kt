package com.fenvevo.base.analytics.observability.exporters.otel.signal

import com.fenvevo.android.logging.Log
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.data.SpanData
import io.opentelemetry.sdk.trace.export.SpanExporter

/** Hands spans on to [delegate] and logs what it exports. */
class DebuggableSpanExporter(private val delegate: SpanExporter) : SpanExporter {

    override fun export(spans: Collection<SpanData>): CompletableResultCode {
        Log.v("Exporting ${spans.size} spans: ${spans.joinToString { it.name }}")
        return delegate.export(spans)
    }

    override fun flush(): CompletableResultCode = delegate.flush()

    override fun shutdown(): CompletableResultCode = delegate.shutdown()
}
