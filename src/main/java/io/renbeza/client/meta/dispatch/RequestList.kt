/*
 * Read-only view over a set of action requests. Callers look a request up by id or search with a
 * predicate; a search returns a ResultPage holding the matches together with filtered and total
 * counters and a stopped flag.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.Requests

interface RequestList<A : Action<*>> : Requests {

    val requests: List<ReadableActionRequest<out A>>

    fun getRequest(requestId: String): ReadableActionRequest<out A>?

    fun findFailures(predicate: (ManagedRequest, Int, Int) -> Int): ResultPage<ManagedRequest>

    fun findRequests(predicate: (ReadableActionRequest<out A>, Int, Int) -> Int): ResultPage<ReadableActionRequest<out A>>

    /**
     * Iteration, size and toString cover only the matched entries; the filtered, total and stopped
     * values are carried alongside for callers to read.
     */
    data class ResultPage<T>(
        val matched: List<T>,
        val filtered: Int,
        val total: Int,
        val stopped: Boolean
    ) : Iterable<T> {

        override fun iterator(): Iterator<T> {
            return matched.iterator()
        }

        val size: Int
            inline get() = matched.size

        // Pages are equal when they hold the same matched entries, regardless of counters.
        override fun equals(other: Any?): Boolean {
            if (other !is ResultPage<*>) {
                return false
            }
            if (other === this) {
                return true
            }
            return matched == other.matched
        }

        // Hashes only matched so that hashing stays consistent with equals, which also ignores the
        // counters.
        override fun hashCode(): Int {
            return matched.hashCode()
        }

        override fun toString(): String {
            return matched.toString()
        }
    }
}
