/*
 * Aborts a managed request without taking any lock, and returns whether the abort took effect
 * paired with the failure that describes it. The request state picks the path. A processing
 * request goes to the engine unless it is read-only. A read-only processing request or a created
 * request goes to processor.abortRequest with a quick or plain granted result. Any other state
 * yields false.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestState
import io.renbeza.client.meta.logging2.LogMessage

internal class QuickAbortTask(
    private val request: ManagedRequest,
    private val code: Int,
    private val tag: String,
    private val processor: RequestProcessor,
    private val quick: Boolean,
    private val coerced: Boolean
) : () -> Pair<Boolean, FailureImpl> {

    override fun invoke(): Pair<Boolean, FailureImpl> {
        // The failure is built before the state check, so it is logged and returned even when no
        // abort happens.
        val failure = FailureImpl(requestId = request.requestId, code = 800, detailedCode = code, message = tag)

        val log = processor.log
        if (log != null && log.isLoggable(Log.INFO)) {
            val status = if (quick) "Quick a" else "A"
            val coercion = if (coerced) "coerced for" else "requested by"
            val msg: Any? = log.messageOnce(
                "%sbort %s client for %srequest: %s -> (%d, %s)",
                status, coercion, if (request.submitted != null) "submitted " else "", request,
                failure.detailedCode, failure.message
            )
            if (msg is LogMessage) log.logAtTag(log.tag, Log.INFO, msg)
            else if (msg != null) log.logFormatAtTag(log.tag, Log.INFO, msg)
        }
        return request.state.let {
            when (it) {
                // Example: quick true on a writable processing request calls engine.abort with
                // quick true.
                RequestState.PROCESSING -> if (!request.readOnly)
                    processor.engine.abort(request, failure, quick)
                else processor.abortRequest(request, failure,
                    if (quick) RequestHandlerOnAbort.Aborted.GRANTED_QUICK
                    else RequestHandlerOnAbort.Aborted.GRANTED)
                RequestState.CREATED -> {
                    processor.abortRequest(request, failure,
                        if (quick) RequestHandlerOnAbort.Aborted.GRANTED_QUICK
                        else RequestHandlerOnAbort.Aborted.GRANTED)
                }
                else -> false
            }
        } to failure
    }
}
