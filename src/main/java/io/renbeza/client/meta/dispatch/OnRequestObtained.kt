/*
 * Receives the outcome of obtaining a request and chooses the callback that runs next. For a
 * non-null request it records how long obtaining took, logs it with a higher severity when slow,
 * and registers the request as pending under the scheduler's lock. A registration failure replaces
 * the incoming result. With a handler, a non-null result resumes the action and a null result
 * notifies the handler; without one, the caller callback receives the result. dispatchCallback
 * gets 10 for a null result and 110 otherwise.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.meta.logging.at
import io.renbeza.client.meta.scheduling.Scheduler
import io.renbeza.client.meta.scheduling.execute

import java.util.concurrent.locks.ReentrantLock

internal class OnRequestObtained(
        private val startMillis: Long,
        private val connected: Boolean,
        private val processor: RequestProcessor,
        private val handler: RequestHandlerOnRequest?,
        private val action: Action,
        private val transactionRequestId: Long?,
        private val callback: CallerCallback)
    : (ManagedRequest?, Any?, Completion?) -> Unit {

    override fun invoke(request: ManagedRequest?, result: Any?, completion: Completion?) {

        var r = result

        if (request != null) {
            // This is the time from startMillis to this callback, stored on the request before
            // logging.
            val millis = System.currentTimeMillis() - startMillis
            request.obtainTime = millis
            // For example, 2,000 ms when already connected reaches the 1,500 threshold, so
            // severity 5 is used; the same delay when not connected stays under 5,000 and uses 3.
            val threshold = if (connected) 1_500 else 5_000

            processor.client.logger.at(if (millis >= threshold) 5 else 3) {
                "Request obtained after ~%dms when %s connected: %s".ws(
                        millis, if (connected) "already" else "not",
                        request)
            }

            // register the request as pending while holding the scheduler's lock
            val scheduler: Scheduler = processor.scheduler
            // A ReentrantLock handle goes to RegisterPendingRequestLocked, which acquires it with
            // a one-second wait; any other handle is used as a monitor around
            // RegisterPendingRequest.
            val lock = scheduler.lockHandle() as? ReentrantLock
            val failure = if (lock != null)
                scheduler.execute(name = null, block = RegisterPendingRequestLocked(lock, null, processor, request))
            else
                synchronized(scheduler.lockHandle()) {
                    scheduler.execute(name = null, block = RegisterPendingRequest(processor, request))
                }
            // A non-null failure means too many pending requests. It overrides the incoming
            // result, so the callbacks below receive it as the result.
            if (failure != null) r = failure
        }

        if (handler != null) {
            // When request is null, no registration happens and r is the incoming result
            // unchanged.
            if (r != null)
                processor.dispatchCallback(request, 110,
                        block = ResumeRequestAction(processor, action, completion, transactionRequestId, r))
            else
                processor.dispatchCallback(request, 10, block = NotifyRequestHandler(processor, request, handler))
        }
        else processor.dispatchCallback(request, if (r == null) 10 else 110,
                block = NotifyCallerCallback(processor, request, r, callback))

    }

}
