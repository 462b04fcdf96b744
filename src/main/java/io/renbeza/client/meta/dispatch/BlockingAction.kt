/*
 * Base for actions that pair a lock, a condition and a failure flag. onFailure wakes one thread
 * waiting on the condition, and the fail extension builds a ClientFailure from a code and a
 * reason.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.Tier
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Utilities to work with a listener and a lock, condition and an initial failure flag.
 */
abstract class BlockingAction<R> : Action<R> {

    internal var didFail = false
    internal val lock = ReentrantLock()
    internal val cond: Condition = lock.newCondition()

    /**
     * The reason becomes its toString text, or a null message when the reason is null, and the
     * failure carries the request's id.
     */
    fun Action.Callback<*>.fail(request: io.renbeza.client.Request, code: Int, reason: Any?, origin: Tier = Tier.REMOTE): Boolean =
        fail(request, ClientFailure(code, message = reason?.toString(), origin = origin, requestId = request.id))

    override fun onFailure(manager: io.renbeza.client.Manager<*>, request: io.renbeza.client.Request, failure: Failure) {
        lock.withLock {
            cond.signal()
        }
    }
}
