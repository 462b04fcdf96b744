/*
 * Applies the same finalization as FinalizeRequest, but only while holding a ReentrantLock. It
 * first tries the lock for 1000 ms. If that fails or the thread is interrupted, it logs a warning
 * with a stack trace and then blocks in lock() until the lock is free, so the body always runs
 * under the lock. A non-final request is enqueued as NOT_PROCESSED if it was CREATED, otherwise as
 * FAILED, and its StateUpdate is returned. A final request has failPending applied when shouldFail
 * is set, and the method returns null.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestState
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class FinalizeRequestWithLock(private val lock: ReentrantLock, private val logger: Logger2?, private val request: ManagedRequest,
                              private val processor: RequestProcessor, private val shouldFail: Boolean, private val failure: FailureImpl) : () -> StateUpdate? {
    override fun invoke(): StateUpdate? {
        System.currentTimeMillis()
        var locked = false
        // An interrupt is swallowed and leaves locked false, so it leads to the warning and the
        // blocking lock() below.
        try { locked = lock.tryLock(1000L, TimeUnit.MILLISECONDS) } catch (ignore: InterruptedException) {}
        if (!locked) {
            // Lock not acquired in time: warn, then block until it is
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val message = logger.formatWithCause(IllegalStateException(),
                        "__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__",
                        1000L)
                if (message is LogMessage) logger.write(logger.tag(), Log.WARN, message)
                else if (message != null) logger.writeFormatted(logger.tag(), Log.WARN, message)
            }
            // Blocks with no timeout; the earlier timed attempt only decides whether the warning
            // is logged.
            lock.lock()
        }
        try {
            with(request) {
                return if (!state.final)
                    processor.enqueueRequest(this, if (state == RequestState.CREATED) RequestState.NOT_PROCESSED else RequestState.FAILED)
                else {
                    if (shouldFail)
                        processor.failPending(this, failure)
                    null
                }
            }
        } finally {
            // Runs after either return inside the with block, so the lock is released even when
            // enqueueRequest or failPending throws.
            lock.unlock()
            System.currentTimeMillis()
        }
    }
}
