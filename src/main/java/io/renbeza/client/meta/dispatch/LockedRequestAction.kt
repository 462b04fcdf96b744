/*
 * Settles an incoming request and reports the outcome as a code combining acknowledgement and
 * failure. The failure comes from the given cause if there is one. Otherwise a mismatch between
 * the passed request and the managed one produces a failure, and a match defers to
 * validateRequest. The validator runs only when an envelope is present.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Request
import io.renbeza.client.meta.messaging.Envelope

class LockedRequestAction(private val cause: Any?, private val managed: ManagedRequest, private val requestArg: Request, private val code: Int, private val processor: RequestProcessor, private val payload: Any?, private val listener: ResponseListener?, private val envelope: Envelope?, private val validator: (Envelope, Any?, PersistableBundle, FailureImpl?) -> Boolean, private val bundle: PersistableBundle, private val flag: Boolean) : () -> Int {
    override fun invoke(): Int {
        val failure = if (cause != null)
            FailureImpl.factory.of(cause, managed.requestId, managed.requestCode)
        else if (requestArg !== managed)
            // Severity is code + 70, so it reaches the retry threshold below exactly when code is
            // zero or more; for example, code 0 gives 70.
            FailureImpl(managed.id, managed.requestId, managed.requestCode, failureCode = 310, detailCode = 125, severity = code + 70, message = "POS provided invalid request: $requestArg")
        else
            processor.validateRequest(managed, code, payload, listener)
        val ack = if (envelope != null) validator(envelope, payload, bundle, failure) else false
        if (failure != null) {
            if (failure.severity >= 70) {
                // Failures with severity 70 or more schedule a RetryTask through callback code
                // 110.
                processor.dispatchCallback(managed, 110, false, false, RetryTask(processor, managed, failure, flag))
            }
            if (isLocalFailure(failure)) processor.logReason(failure.message)
        }
        // Outcome codes: acknowledged with no failure gives 1, acknowledged with a failure 3,
        // failure only 2, neither 0. Without an envelope ack is false, so only 0 or 2 can result.
        return if (ack)
            if (failure == null) 1 else 3
        else
            if (failure != null) 2 else 0
    }
}
