/*
 * Checks a received envelope while holding a shared lock, then either completes the request with a
 * failure or hands the message on for processing. It waits up to 1000 ms for the lock. If that
 * fails, it logs a warning and then blocks until the lock is free, so the work below always runs
 * under the lock. The lock is released in finally, even if dispatching throws.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.logging2.LogMessage
import java.lang.System.currentTimeMillis
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.locks.ReentrantLock

internal class LockedDispatch(
        private val lock: ReentrantLock,
        private val logger: Logger2?,
        private val processor: RequestDispatcher,
        private val managed: ManagedRequest,
        private val envelope: Envelope,
        private val data: Any?,
        private val callback: (Envelope, Any?, PersistableBundle?, FailureImpl?) -> Boolean
) : () -> Unit {

    override fun invoke() {
        currentTimeMillis()
        val acquired = try {
            // Interruption while waiting counts as not acquired, and then falls through to the
            // blocking lock() call below.
            lock.tryLock(1_000, MILLISECONDS)
        } catch (x: InterruptedException) {
            false
        }
        if (acquired == false) {
            // Lock not free within the timeout: warn, then block until it is
            if (logger != null && logger.isLoggable(Log.WARN)) {
                // The timeout value of 1000 is passed to the warning message as its only format
                // argument.
                val entry = logger.createMessage(IllegalStateException(),
                        "__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__",
                        1_000L)
                if (entry is LogMessage) {
                    logger.log(logger.tag(), Log.WARN, entry)
                } else if (entry != null) {
                    logger.logFormat(logger.tag(), Log.WARN, entry)
                }
            }
            lock.lock()
        }
        try {
            // A non-null result from messageFailure means the envelope is rejected. The failure
            // path and the processing path are mutually exclusive.
            val failure = processor.messageFailure(managed, envelopeResult(managed, envelope, false))
            if (failure != null) {
                // CompleteTask is queued under code 110, and it later passes the failure to
                // dispatchFailure.
                processor.dispatchCallback(managed, 110, false, false, CompleteTask(processor, managed, failure))
            } else {
                // ResponseTask receives the caller's callback, so the response is handled outside
                // this locked section.
                processor.processMessage(managed, envelope, data, ResponseTask(managed, envelope, processor, callback))
            }
        } finally {
            lock.unlock()
            currentTimeMillis()
        }
    }

}
