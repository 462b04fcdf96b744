/*
 * Starts processing a request while holding a ReentrantLock and returns true only when the engine
 * accepts it. The lock is taken with the same scheme as FinalizeRequestWithLock: a 1000 ms try,
 * then a warning, then blocking. A validation failure schedules a ValidationFailureTask. A valid
 * request that is neither chunked nor prioritized may first stop, either because it is disposed or
 * because a resend strategy exists. Otherwise the engine either takes it and the state becomes
 * PROCESSING, or it is enqueued as NOT_PROCESSED and a ResumeTask follows. The lock is released in
 * finally on every path.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Request
import io.renbeza.client.RequestState
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class ProcessRequestTask(private val lock: ReentrantLock, private val logger: Logger2?, private val processor: RequestProcessor, private val request: Request) : () -> Boolean {
    override fun invoke(): Boolean {
        System.currentTimeMillis()
        var acknowledged = false
        var locked = false
        try {
            locked = lock.tryLock(1000L, TimeUnit.MILLISECONDS)
        } catch (ignore: InterruptedException) {
        }
        if (!locked) {
            // Lock not acquired in time: warn, then block until it is
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val message = logger.formatWithCause(IllegalStateException(),
                        "__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__",
                        1000L)
                if (message is LogMessage) logger.write(logger.tag(), Log.WARN, message)
                else if (message != null) logger.writeFormatted(logger.tag(), Log.WARN, message)
            }
            lock.lock()
        }

        try {
            // Validate the request
            val failure = processor.validateRequest(request)

            // Dispatch a validation failure
            if (failure != null) {
                val isFinal = request.state.final
                // The flag is the negation of finality, so for example a non-final request gets
                // true here.
                processor.dispatchCallback(request, 110, !isFinal, false, ValidationFailureTask(processor, request, failure, isFinal))
            }
            else {
                // Only reached after validation passes. A Request that is not a ManagedRequest
                // throws ClassCastException, and finally still unlocks.
                request as ManagedRequest

                if (!request.chunked && request.priority == null) {
                    processor.capabilitiesOf(request)
                    // Returns false if the request became disposed, including during
                    // capabilitiesOf.
                    if (request.disposed) return false
                    processor.strategyFor(request)?.run {
                        // A non-null strategy means a resend is scheduled instead of engine
                        // processing, and false is returned.
                        processor.dispatchCallback(request, 110, true, false, ResendTask(processor, request, this))
                        return false
                    }
                }

                // Process the request on the engine
                if (processor.engine.process(request, RequestResumer(processor, request))) {
                    // A StaleRequestCheck is attached only in deep-debug mode.
                    val deepIssue = if (request.isDeepDebug()) StaleRequestCheck(request, processor) else null
                    // Processing time is stamped from the createdAt of the PROCESSING update.
                    request.setProcessed(processor.updateState(request, RequestState.PROCESSING, deepIssue = deepIssue).createdAt)

                    val log = processor.log
                    if (log != null && log.isLoggable(Log.INFO)) {
                        val message = log.format("Request processing: %s", request)
                        if (message is LogMessage) log.write(log.tag(), Log.INFO, message)
                        else if (message != null) log.writeFormatted(log.tag(), Log.INFO, message)
                    }

                    acknowledged = true
                } else {
                    // When the engine declines, the request is enqueued as NOT_PROCESSED and its
                    // createdAt is stamped instead.
                    request.setProcessed(processor.enqueueRequest(request, RequestState.NOT_PROCESSED).createdAt)

                    // Chunked requests get no ResumeTask.
                    if (!request.chunked) {
                        processor.dispatchCallback(request, 350, false, false,
                            ResumeTask(processor, request))
                    }
                }
            }
            // True only on the engine-accepted branch; every other path returns false.
            return acknowledged
        } finally {
            lock.unlock()
            System.currentTimeMillis()
        }
    }

}
