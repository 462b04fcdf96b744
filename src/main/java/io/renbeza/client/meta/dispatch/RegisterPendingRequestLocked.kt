/*
 * Performs the same pending-request registration as RegisterPendingRequest, but acquires the given
 * ReentrantLock itself around the read, count and insert. It waits up to one second; if that fails
 * it logs and then blocks until the lock is free, so the count and insert never run without the
 * lock. The request goes into the shared map under its id unless 16 or more are already pending.
 * In that case a FailureImpl with code 250, detailed code 330, status 200 and LOCAL tier is
 * returned instead.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Tier
import io.renbeza.client.meta.logging.Logger
import io.renbeza.client.meta.logging.at

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal class RegisterPendingRequestLocked(
        private val lock: ReentrantLock,
        private val log: Logger?,
        private val processor: RequestProcessor,
        private val request: ManagedRequest)
    : () -> FailureImpl? {

    override fun invoke(): FailureImpl? {
        System.currentTimeMillis()
        // An InterruptedException during the wait is treated like a timeout and leads to the
        // blocking lock() below.
        val hasLock = try { lock.tryLock(1_000, TimeUnit.MILLISECONDS) } catch (e: InterruptedException) { false }
        if (!hasLock) {
            log.at(5) {IllegalStateException().withTrace("__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__", 1_000L)}
            lock.lock()
        }
        try {
            val requests = processor.requests2.shared.requests
            val count = requests.size
            val severity = when {
                // For example, with requestsLimit null the limit is 3: 0 or 1 pending uses the
                // logger's own level, 2 gives 4, 3 to 15 give 5, and 16 or more give 6 and the
                // failure.
                count >= 16 -> 6

                count >= (processor.client.clientOptions.statsOptions?.requestsLimit ?: 3).coerceIn(2, 10) -> 5

                count > 1 -> 4

                else -> processor.client.logger.delegate.options.level.priority
            }
            val failure = if (severity == 6)
                FailureImpl(
                        code = 250,
                        detailedCode = 330,
                        status = 200,
                        tier = Tier.LOCAL,
                        message = "too many pending requests")
            else {
                // Because entries are keyed by request.id, registering the same id again replaces
                // the entry instead of adding one; the logged count is the one before this insert.
                requests[request.id] = request
                null
            }
            processor.client.logger.at(severity) { "%d pending requests: %s -> %s".ws(count, request, requests) }
            return failure
        } finally {
            // The lock is released on every path, including when building the failure or logging
            // throws.
            lock.unlock()
            System.currentTimeMillis()
        }
    }

}
