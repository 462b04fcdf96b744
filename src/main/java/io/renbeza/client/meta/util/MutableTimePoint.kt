package io.renbeza.client.meta.util

import java.util.concurrent.TimeUnit

/**
 * A mutable time point, with synchronized reads.
 *
 * @param T the value type
 */
class MutableTimePoint<T> internal constructor() : TimePoint<T>() {

    /** The mutex */
    private val lock = Any()

    /** The time */
    override var millis: Long? = null
        get() = synchronized(lock) { field }

    /** The value  */
    override var value: T? = null
        get() = synchronized(lock) { field }

    /** The number of updates (times assigned) */
    var count: Int = 0
        get() = synchronized(lock) { field }

    /**
     * Clears the time and the value, and the count if [clearCount] is `true`.
     */
    fun clear(clearCount: Boolean = true): TimePoint<T> = synchronized(lock) {
        // Setters are not synchronized themselves, so resetting is only consistent because it runs
        // under the lock.
        millis = null
        value = null
        if (clearCount) count = 0
        return@synchronized this
    }

    /**
     * Sets the time to now and increments the count.
     * @param value
     * @param keepValue tells whether the current value is kept instead of [value];
     * a `null` current value is always replaced.
     *
     * @return the time if this is the first update, else `null`
     */
    fun update(
        value: T? = null,
        keepValue: (cur: T?, new: T?) -> Boolean,
    ): Long? = synchronized(lock) {
        val newTime = System.currentTimeMillis()
        // Only the first update since creation or clear reports its time; later updates return
        // null.
        val tp = if (millis == null) newTime else null
        millis = newTime
        // A null current value is always replaced; an identical instance is left alone without
        // consulting keepValue.
        if (this.value == null || (this.value !== value && !keepValue(this.value, value))) {
            this.value = value
        }
        // The count grows even when the value was kept, so it counts calls rather than value
        // changes.
        count++
        return@synchronized tp
    }

    fun update(
        value: T? = null,
        keepValue: Boolean = false,
    ): Long? = update(value) { _, _ -> keepValue }

    /**
     * Provide [TimePoint] data to [block], but only if a time point was already set.
     */
    fun <S> applyElapsed(
        unit: TimeUnit = TimeUnit.MILLISECONDS,
        block: (MutableTimePoint<T>, Long, Long, T?, Int) -> S,
    ): S? = synchronized(lock) {
        // The block receives the time point, its time, the elapsed time in unit, the value and the
        // count, all read under one lock.
        millis?.let { tme ->
            return@synchronized block(this, tme, unit.convert(System.currentTimeMillis() - tme, TimeUnit.MILLISECONDS), value, count)
        }
        return@synchronized null
    }


    /**
     * Updates with the value if this time point has not occurred yet.
     *
     * @return `true` if this time point had not occurred yet
     */
    fun tryInitialize(value: T? = null): Boolean = synchronized(lock) {
        // set value if not set before
        if (millis != null) {
           return@synchronized false
        }
        // Reentrant: update takes the same monitor already held here, so the check and update are
        // atomic.
        update(value)
        return@synchronized true
    }

    /**
     * Copies time and value into an immutable point; the count is not carried over.
     */
    fun snapshot(): TimePoint<T> = synchronized(lock) { TimedValue(millis, value) }

}
