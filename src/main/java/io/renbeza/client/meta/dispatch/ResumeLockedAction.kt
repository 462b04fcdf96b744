/*
 * Settles a managed request with an incoming result while holding a shared ReentrantLock, and
 * returns a mode number with the value to resume with. If the request is already final, the result
 * either matches a recorded abort failure (mode 1) or is logged and dropped (mode 0). Otherwise
 * the state comes from the store's active entry or from the result, and the mode (1, 2 or 3)
 * depends on the source and on retry conditions. The code then calls processor.finish or update,
 * attaching a DelayedResultCheck only in mode 3. The lock is released in finally on every path.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.FailureUtil
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestState
import io.renbeza.client.Tier
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging.Logger
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal class ResumeLockedAction(
    private val lock: ReentrantLock,
    private val logger: Logger?,
    private val processor: RequestProcessor,
    private val request: ManagedRequest,
    private val result: Any?,
    private val fallback: Any?,
    private val source: String?,
    private val sink: ResultSink
) : () -> Pair<Int, Any?> {

    override fun invoke(): Pair<Int, Any?> {
        val debug = logger
        System.currentTimeMillis()

        // Waits up to 1000 ms for the lock. On a timeout or an interruption it logs a level-5
        // warning that includes this wait, then blocks in lock() until it gets the lock.
        val deadlock = 1000L
        var locked = false
        try {
            locked = lock.tryLock(deadlock, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            // falls back to the blocking lock below
        }
        if (!locked) {
            if (debug != null && debug.isEnabled(5)) {
                val error = debug.format(IllegalStateException(), "__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__", deadlock)
                if (error is LogMessage) debug.log(debug.tag, Log.WARN, error) else if (error != null) debug.log(debug.tag, Log.WARN, error, *emptyArray<Any?>())
            }
            lock.lock()
        }

        // mode stays 0 and value stays null when the result for a final request is ignored.
        var mode = 0
        var value: Any? = null

        try {
            // Looks up the entry by request id among the active requests; the entry may be null.
            val entry = processor.store().requests().active()[request.id]
            if (request.state.final) {
                val current = result.toFailure(true)
                // An abort failure is taken from the entry only when the request was aborted with
                // something other than GRANTED_QUICK.
                val aborted = if (request.state == RequestState.ABORTED && request.aborted != RequestHandlerOnAbort.Aborted.GRANTED_QUICK) {
                    FailureUtil.failure(entry?.result())
                } else {
                    null
                }
                // A matching detailedCode means the incoming result is the abort itself, so the
                // abort failure is returned with mode 1; a null aborted never matches.
                if (aborted != null && aborted.detailedCode == current?.detailedCode) {
                    mode = 1
                    value = aborted
                } else {
                    // Failures that are handled and come from Tier.REMOTE are logged at level 3;
                    // all others are logged at level 5.
                    val level = if (result.toFailure(true)?.run { isHandled() && origin == Tier.REMOTE } == true) 3 else 5
                    val logger = processor.log
                    if (logger != null && logger.isEnabled(level)) {
                        val state = request.state.name.lowercase(Locale.ROOT)
                        val error = logger.format("Request already %s, ignoring result: '%s' -> %s: %s", state, source, request, result ?: fallback)
                        if (error is LogMessage) logger.log(logger.tag, level, error) else if (error != null) logger.log(logger.tag, level, error, *emptyArray<Any?>())
                    }
                }
            } else {
                val state: RequestState
                val resume: Any?
                val replaced: Boolean
                // A COMPLETED entry takes precedence over the incoming result, because its stored
                // result decides the state.
                if (entry != null && entry.currentState() == RequestState.COMPLETED) {
                    val failure = entry.result()
                    // A stored FailureException2 makes the request FAILED with that failure.
                    // replaced is true for chunked requests, which leaves mode at 0.
                    if (failure is FailureException2) {
                        val logger = processor.log
                        if (logger != null && logger.isEnabled(3)) {
                            // If the stored failure matches the result, a plain "already failed"
                            // line is logged. Otherwise the log attaches the result when it is a
                            // Throwable, the converted stored failure for chunked requests, or no
                            // throwable at all.
                            val (ignore, error) = when {
                                failure.matches(result) -> true to null
                                result is Throwable -> false to result
                                request.chunked -> false to failure.asFailureException()
                                else -> false to null
                            }
                            val logged = if (ignore) {
                                logger.format("Request already failed: '%s' -> %s: %s", source, request, failure)
                            } else {
                                logger.format(error, "Request already failed, ignoring failure: '%s' -> %s: %s -> %s", source, request, result, failure)
                            }
                            if (logged is LogMessage) logger.log(logger.tag, Log.DEBUG, logged) else if (logged != null) logger.log(logger.tag, Log.DEBUG, logged, *emptyArray<Any?>())
                        }
                        state = RequestState.FAILED
                        resume = failure
                        replaced = request.chunked
                    } else {
                        // Any other stored result counts as success, with fallback used when it is
                        // null; a non-null incoming result is logged as ignored.
                        state = RequestState.SUCCEEDED
                        resume = failure ?: fallback
                        replaced = false
                        val logger = processor.log
                        if (logger != null && result != null && logger.isEnabled(3)) {
                            val error = logger.format(result.asThrowable(), "Request already completed, ignoring failure: '%s' -> %s: %s -> %s", source, request, result, resume)
                            if (error is LogMessage) logger.log(logger.tag, Log.DEBUG, error) else if (error != null) logger.log(logger.tag, Log.DEBUG, error, *emptyArray<Any?>())
                        }
                    }
                } else {
                    // Without a completed entry, a null result gives SUCCEEDED with fallback as
                    // the value, and a non-null result gives FAILED with the result itself.
                    state = if (result == null) RequestState.SUCCEEDED else RequestState.FAILED
                    resume = result ?: fallback
                    replaced = false
                }
                // A missing resumedDeadline is treated as 0, which rules out mode 3.
                val replay = request.options.resumedDeadline ?: 0L
                if (!replaced) {
                    // Only source "B" can give a mode above 1. Example: an unresolved attempt, a
                    // bound binding, no RetryDecider match, a resumable request and
                    // resumedDeadline 5000 give 3; the same case with deadline 0 gives 2. An
                    // unbound binding gives 1, and a retry match or a resolved attempt gives 2.
                    mode = if (source == "B") {
                        if (!request.attempt().isResolved()) {
                            if (!processor.binding.isBound()) {
                                1
                            } else if (processor.client.clientManager.select(RetryDecider(request)).firstOrNull() == null) {
                                if (!request.canResume()) {
                                    1
                                } else if (replay != 0L) {
                                    3
                                } else {
                                    2
                                }
                            } else {
                                2
                            }
                        } else {
                            2
                        }
                    } else {
                        1
                    }
                }
                // A DelayedResultCheck is built only for mode 3; it is passed to finish or update
                // along with the deadline.
                val confirm = if (mode >= 3) DelayedResultCheck(request, processor, resume, fallback, result, sink) else null
                // Final states go to processor.finish and all other states go to processor.update.
                if (state.final) {
                    processor.finish(request, state, delayedResultCheck = confirm, deadline = replay)
                } else {
                    processor.update(request, state, delayedResultCheck = confirm, deadline = replay)
                }
                value = resume
            }
        } finally {
            lock.unlock()
            System.currentTimeMillis()
        }

        return mode to value
    }
}
