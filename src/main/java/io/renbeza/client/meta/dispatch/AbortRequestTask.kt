/*
 * Runs one abort attempt for a managed request against the processor's shared request tables and
 * reports whether it took effect. The abort succeeds only when a failure is supplied, the request
 * is not finished, its record is not in a final state and it is still registered. In that case the
 * request is marked ABORTED and a SubmitAbortedRequest is dispatched. In every other case a
 * RefreshRequest is dispatched instead, and the Boolean result tells the caller which path ran.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestState
import io.renbeza.client.meta.logging.at

internal class AbortRequestTask(
        private val request: ManagedRequest,
        private val processor: RequestProcessor,
        private val failure: FailureImpl?,
        private val aborted: RequestHandlerOnAbort.Aborted)
    : () -> Boolean {

    override fun invoke(): Boolean = with(processor) {
        val isFinished: Boolean = request.isFinished
        val requestKey: String = request.requestKey
        val requests: Map<String, ManagedRequest> = requests2.shared.requests
        val records: LinkedHashMap<String, ActionRequest> = requests2.shared.records
        val submitted = if (!request.readOnly && request.submission != null) "submitted " else ""
        // A null failure always falls through to the refresh path, so an abort cannot succeed
        // without a failure.
        if (failure != null && !isFinished) {
            val record = records[requestKey]
            val isFinalState = record?.state?.final == true
            // A record already in a final state, or a request no longer in the requests map, is
            // left untouched.
            if (!isFinalState && requests.containsKey(requestKey)) {
                request.aborted = aborted
                // GRANTED_QUICK is the only value that makes SubmitAbortedRequest finish the
                // request itself after dispatching the abort.
                val isQuick = aborted == RequestHandlerOnAbort.Aborted.GRANTED_QUICK
                updateState(request, RequestState.ABORTED, failure)
                log.at(4) {
                    "%sbort successful for %srequest: %s -> (%d, %s)".ws(if (isQuick) "Quick a" else "A",
                            submitted, request, failure.detailedCode, failure.message)
                }
                dispatchCallback(request, 320, block = SubmitAbortedRequest(isQuick, request, processor, failure))
                return true
            }
        }
        // This is true only when a failure was given but a check above rejected it; a null failure
        // refreshes without this log line.
        val isFatal = failure != null
        if (isFatal) {
            log.at(5) {
                "Abort unsuccessful for %srequest: %s -> (%d, %s)".ws(submitted, request, failure?.detailedCode, failure?.message)
            }
        }
        dispatchCallback(request, 320, block = RefreshRequest(processor, request))
        return false
    }

}
