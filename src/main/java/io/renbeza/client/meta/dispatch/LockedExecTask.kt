/*
 * Works out the outcome of a request while holding a shared lock, and returns that outcome as an
 * integer code. After waiting up to 1000 ms for the lock, it logs a warning and blocks until the
 * lock is free. The failure is chosen in one of three ways. It is built from data when data is
 * present. It is a fixed invalid-request failure when request is not the same object as managed.
 * Otherwise it comes from the dispatcher. The callback runs only when an envelope exists. A
 * failure with severity of at least 70 also queues a RetryTask2, and the lock is released in
 * finally.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.Request
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.messaging.Envelope
import java.lang.System.currentTimeMillis
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.locks.ReentrantLock

internal class LockedExecTask(
        private val lock: ReentrantLock,
        private val logger: Logger2?,
        private val data: Any?,
        private val managed: ManagedRequest,
        private val request: Request,
        private val requestCode: Int,
        private val processor: RequestDispatcher,
        private val payload: Any?,
        private val handler: ResponseListener?,
        private val envelope: Envelope?,
        private val callback: (envelope: Envelope, target: Any?, data: PersistableBundle?, failure: FailureImpl?) -> Boolean,
        private val bundle: PersistableBundle?,
        private val isGripException: Boolean
) : () -> Int {

    override fun invoke(): Int {
        currentTimeMillis()
        val acquired = try {
            // Interruption is treated as a timeout and leads to the blocking lock() call.
            lock.tryLock(1_000, MILLISECONDS)
        } catch (x: InterruptedException) {
            false
        }
        if (acquired == false) {
            // Lock not free within the timeout: warn, then block until it is
            if (logger != null && logger.isLoggable(Log.WARN)) {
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
            val failure = if (data != null) {
                FailureImpl.of(data, managed.getRequestId(), managed.getRequestCode())
            } else if (request !== managed) {
                FailureImpl(managed.getId(), managed.getRequestId(), managed.getRequestCode(),
                        errorCode = 310, reasonCode = 125, severity = requestCode + 70,
                        message = "POS provided invalid request: $request")
            } else {
                // This may return null, which leaves a result of 0 or 1.
                processor.createFailure(managed, requestCode, payload, handler)
            }
            // Without an envelope, the callback is skipped and ok is false. For example, a failure
            // with no envelope returns 2.
            val ok = envelope?.let { callback(it, payload, bundle, failure) } ?: false
            if (failure != null) {
                // The threshold is inclusive, so severity 70 exactly queues a retry.
                if (failure.getSeverity() >= 70) {
                    processor.dispatchCallback(managed, 110, false, false, RetryTask2(processor, managed, failure, isGripException))
                }
                // The reason is logged only for failures with an origin, whatever their severity.
                if (failure.hasOrigin()) {
                    processor.logReason(failure.getMessage())
                }
            }
            // 0: nothing, 1: handled without failure, 2: failure only, 3: handled with failure
            return if (ok) {
                // For example, if the callback returns true and a failure exists, the result is 3.
                if (failure == null) 1 else 3
            } else {
                if (failure != null) 2 else 0
            }
        } finally {
            // Unlocking in finally releases the lock even when the callback or dispatch throws.
            lock.unlock()
            currentTimeMillis()
        }
    }

}
