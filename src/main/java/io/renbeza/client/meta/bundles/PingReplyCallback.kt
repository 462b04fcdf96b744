/*
 * Receives the outcome of a connection_ping request and hands its handling to the keep alive's
 * lock target through launch. invoke picks one of three private runners by how the target can be
 * locked: a Lock2 whose monitor is a ReentrantLock, a Lock2 with another monitor, or any other
 * object used as a monitor. All three runners apply the same ordered decision: busy connection,
 * inactive state, mismatched reply, retry scheduling, or failure.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.FailureException
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.logging2.ifDebug
import io.renbeza.client.meta.util.Lock2
import io.renbeza.client.meta.util.launch
import io.renbeza.client.meta.util.use
import java.util.concurrent.locks.ReentrantLock

/**
 * Handles the reply to a ping, launched on the lock target of the keep alive.
 */
internal class PingReplyCallback(

    private val keepAlive: KeepAlive,
    private val state: KeepAlive.PingState,
    private val id: String

) : (Any?, FailureException?) -> Unit {

    override fun invoke(reply: Any?, failure: FailureException?) {
        // lockTarget is read on each reply, so the branch below follows the target as it is at
        // reply time.
        val target = keepAlive.lockTarget
        if (target is Lock2) {
            // The as? cast yields null for any other monitor type, which selects the synchronized
            // path.
            val lock = target.monitor() as? ReentrantLock
            if (lock != null) {
                // PingReplyLocked gets a null logger, so lock.use receives no fallback logger on
                // this path.
                target.launch(name = null, run = PingReplyLocked(lock, null, keepAlive, state, id, reply, failure))
            } else synchronized(target.monitor()) {
                target.launch(name = null, run = PingReplyUnlocked(keepAlive, state, id, reply, failure))
            }
        } else synchronized(target) {
            target.launch(name = null, run = PingReplySynchronized(keepAlive, state, id, reply, failure))
        }
    }

    private class PingReplyLocked(

        private val lock: ReentrantLock,
        private val logger: Logger2?,
        private val keepAlive: KeepAlive,
        private val state: KeepAlive.PingState,
        private val id: String,
        private val reply: Any?,
        private val failure: FailureException?

    ) : () -> Unit {

        override fun invoke() {
            lock.use(1000L, logger) {
                when {
                    // A busy connection takes precedence: even a failed reply is only logged at
                    // debug level before pinging again.
                    keepAlive.connection.isAlive -> {
                        keepAlive.logger?.ifDebug {
                            messageOnce("Ignoring ping reply, connection is busy: %s -> %s", reply ?: failure, state)
                        }
                        keepAlive.pingNow()
                    }
                    // A state that is no longer active takes no action.
                    !state.isActive -> Unit
                    // A reply without failure must equal the id that was pinged; any other value is
                    // logged once and ignored.
                    failure == null && id != reply -> keepAlive.logger.logOnce(Log.WARN, "Ignoring ping response with different id: %s != %s -> %s", id, reply, state)
                    // A matching successful reply, or any failure while not connected, schedules
                    // the next check with one more retry; for example, retries 2 gives
                    // scheduleCheck(3). Only a failure on a connected link fails the connection.
                    failure == null || !keepAlive.connection.connected -> keepAlive.scheduleCheck(state.retries + 1)
                    else -> keepAlive.connection.fail(490, 80, "connection invalid: $id - $failure", false)
                }
            }
        }

    }

    /**
     * Same decision as PingReplyLocked, run without taking a lock; invoke launches it while
     * synchronized on the Lock2 monitor.
     */
    private class PingReplyUnlocked(

        private val keepAlive: KeepAlive,
        private val state: KeepAlive.PingState,
        private val id: String,
        private val reply: Any?,
        private val failure: FailureException?

    ) : () -> Unit {

        override fun invoke() {
            when {
                keepAlive.connection.isAlive -> {
                    keepAlive.logger?.ifDebug {
                        messageOnce("Ignoring ping reply, connection is busy: %s -> %s", reply ?: failure, state)
                    }
                    keepAlive.pingNow()
                }
                !state.isActive -> Unit
                // A successful reply that is not equal to id, including a null reply, is logged
                // and does not count as a retry.
                failure == null && id != reply -> keepAlive.logger.logOnce(Log.WARN, "Ignoring ping response with different id: %s != %s -> %s", id, reply, state)
                failure == null || !keepAlive.connection.connected -> keepAlive.scheduleCheck(state.retries + 1)
                else -> keepAlive.connection.fail(490, 80, "connection invalid: $id - $failure", false)
            }
        }

    }

    /**
     * Same decision again, launched by invoke while synchronized on a target that is not a Lock2.
     */
    private class PingReplySynchronized(

        private val keepAlive: KeepAlive,
        private val state: KeepAlive.PingState,
        private val id: String,
        private val reply: Any?,
        private val failure: FailureException?

    ) : () -> Unit {

        override fun invoke() {
            when {
                keepAlive.connection.isAlive -> {
                    keepAlive.logger?.ifDebug {
                        messageOnce("Ignoring ping reply, connection is busy: %s -> %s", reply ?: failure, state)
                    }
                    keepAlive.pingNow()
                }
                !state.isActive -> Unit
                failure == null && id != reply -> keepAlive.logger.logOnce(Log.WARN, "Ignoring ping response with different id: %s != %s -> %s", id, reply, state)
                // The new count is state.retries + 1, passed to scheduleCheck rather than written
                // into the state here.
                failure == null || !keepAlive.connection.connected -> keepAlive.scheduleCheck(state.retries + 1)
                else -> keepAlive.connection.fail(490, 80, "connection invalid: $id - $failure", false)
            }
        }

    }

}
