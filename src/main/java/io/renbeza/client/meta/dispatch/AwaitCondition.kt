/*
 * Waits up to one second on a Condition whose lock the caller must hold, returning true if
 * signalled, false on timeout, and null if interrupted.
 */
package io.renbeza.client.meta.dispatch

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition

class AwaitCondition(private val condition: Condition) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return try {
            condition.await(1, TimeUnit.SECONDS)
        } catch (ignore: InterruptedException) {
            null
        }
    }
}
