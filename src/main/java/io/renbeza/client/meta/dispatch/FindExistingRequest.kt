/*
 * Looks up, under a ReentrantLock, whether a named request already exists in the processor's
 * shared tables. Live requests are searched first and completed records second. Each search tries
 * the record's name and then, unless strict, the key from keyOf. The result pairs the live request
 * found, or null, with a flag. The flag is false only when there is no live request but a matching
 * record has moved past NOT_PROCESSED.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RequestState
import io.renbeza.client.meta.logging.Logger
import io.renbeza.client.meta.logging.at
import io.renbeza.client.meta.request.NamedRequest
import io.renbeza.client.meta.request.keyOf

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal class FindExistingRequest(
        private val lock: ReentrantLock,
        private val log: Logger?,
        private val processor: RequestProcessor,
        private val record: NamedRequest,
        private val strict: Boolean)
    : () -> Pair<ManagedRequest?, Boolean> {

    override fun invoke(): Pair<ManagedRequest?, Boolean> {
        System.currentTimeMillis()
        var found = false
        // The wait lasts up to one second, and an interrupt counts as a failed wait. On failure an
        // IllegalStateException is handed to the logger and the thread then blocks on lock() with
        // no timeout, so the body below always runs holding the lock.
        val hasLock = try { lock.tryLock(1_000, TimeUnit.MILLISECONDS) } catch (e: InterruptedException) { false }
        if (!hasLock) {
            log.at(5) {IllegalStateException().withTrace("__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__", 1_000L)}
            lock.lock()
        }
        try {
            val map = processor.requests2.shared
            val key = keyOf(record)
            var trouble: ManagedRequest? = map.requests[record.name] // try by name first
            // In strict mode only the name is used for the lookup.
            if (trouble == null && !strict)
                trouble = map.requests[key] // then by key
            if (trouble == null) {
                var completed: ActionRequest? = map.records[record.name] // try by name first
                if (completed == null && !strict)
                    completed = map.records[key] // then by key
                // For example, no record, or one at NOT_PROCESSED or below, yields (null, true),
                // while a record past NOT_PROCESSED yields (null, false).
                if (completed != null && completed.currentState() > RequestState.NOT_PROCESSED) {
                    processor.log.at(4) { "Already completed, ignoring: %s".ws(completed) }
                } else {
                    found = true
                }
            } else {
                found = true
            }
            return trouble to found
        } finally {
            // The lock is released on every path, including the return inside the try.
            lock.unlock()
            System.currentTimeMillis()
        }
    }

}
