package com.fenvevo.base.analytics.observability.exporters.otel.signal

import com.fenvevo.android.logging.Log
import io.opentelemetry.context.Context
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.ReadWriteSpan
import io.opentelemetry.sdk.trace.ReadableSpan
import io.opentelemetry.sdk.trace.SpanProcessor

/** Hands spans on to [delegate] and logs when each starts and ends. */
class DebuggableSpanProcessor(private val delegate: SpanProcessor) : SpanProcessor {

    override fun onStart(parentContext: Context, span: ReadWriteSpan) {
        Log.v("Span started: ${span.name}")
        delegate.onStart(parentContext, span)
    }

    override fun isStartRequired(): Boolean = delegate.isStartRequired

    override fun onEnd(span: ReadableSpan) {
        Log.v("Span ended: ${span.name}")
        delegate.onEnd(span)
    }

    override fun isEndRequired(): Boolean = delegate.isEndRequired

    override fun shutdown(): CompletableResultCode = delegate.shutdown()

    override fun forceFlush(): CompletableResultCode = delegate.forceFlush()
}
