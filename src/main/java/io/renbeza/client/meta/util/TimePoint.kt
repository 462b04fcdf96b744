/*
 * Models a moment that may not have happened yet, as nullable epoch milliseconds plus an optional
 * value, where null millis means not occurred. Comparison, equality and the elapsed-time helpers
 * all branch on that null, and unoccurred points sort first. The companion builds immutable
 * TimedValue instances or a MutableTimePoint.
 */
package io.renbeza.client.meta.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.math.sign

/**
 * A point in time, optionally with a value.
 *
 * @param T the type of value communicated.
 */
sealed class TimePoint<T : Any?> : Comparable<TimePoint<*>> {

    /**
     * A point that has not occurred sorts first; two such points compare as equal.
     */
    override fun compareTo(other: TimePoint<*>): Int {
        val m1 = millis
        val m2 = other.millis
        if (m1 == null) return if (m2 == null) 0 else -1
        if (m2 == null) return 1
        // The sign of the difference gives -1, 0 or 1; for example 1000 against 1500 gives -1.
        return (m1 - m2).sign
    }

    abstract val millis: Long?
    abstract val value: T?

    private val isOccurred: Boolean
        get() = millis != null

    val isNotOccurred: Boolean
        get() = !isOccurred

    /**
     * Converts the absolute time, not an elapsed span; TimeUnit.convert truncates, so 1999 ms
     * gives 1 second.
     */
    fun getOccurredTime(unit: TimeUnit): Long? {
        return millis?.let { m ->
            unit.convert(m, TimeUnit.MILLISECONDS)
        }
    }

    fun formatTime(format: SimpleDateFormat): String {
        millis?.let { time ->
            return try {
                format.format(Date(time))
            } catch (e: Exception) { "??" }
        }
        return "not occurred"
    }

    /**
     * An unoccurred point never matches, even if its value equals the argument.
     */
    fun hasValue(value: T): Boolean {
        return isOccurred && this.value == value
    }

    fun timeDifference(other: TimePoint<*>): Long? {
        val m0 = millis
        val m1 = other.millis
        return if (m0 != null && m1 != null) {
            // Positive when this point is later than other; null if either has not occurred.
            m0 - m1
        } else {
            null
        }
    }

    fun timeSinceOccurred(unit: TimeUnit = TimeUnit.MILLISECONDS): Long? {
        return millis?.let { time ->
            unit.convert(System.currentTimeMillis() - time, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Elapsed time since the time point.
     */
    fun timeSinceOccurredMillis(): Long? = timeSinceOccurred()

    fun hasOccurred(): Boolean = isOccurred

    fun value() = value

    /**
     * Two unoccurred points compare equal, so they are equal only when their values are equal.
     */
    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is TimePoint<*> -> false
        else -> compareTo(other) == 0 && value == other.value
    }

    override fun hashCode(): Int = Objects.hash(millis, value)

    override fun toString(): String = millis?.toString() ?: "not occurred"


    companion object TimePointFactory {

        /**
         * One shared empty instance is reused for every null value.
         */
        private val empty = TimedValue<Any?>(null, null) // not time yet and no value

        fun now(): TimePoint<*> = TimedValue<Any?>(System.currentTimeMillis(), null)

        fun <T : Any?> withValue(value: T? = null): TimePoint<T> = when(value) {
            // The shared empty point is cast to the caller's type since it holds no value.
            null -> empty as TimePoint<T>
            else -> TimedValue(null, value)
        }

        /**
         * Copies only the time; if pointInTime has not occurred, the result has not either.
         */
        fun <T : Any> withTimeOf(value: T, pointInTime: TimePoint<*>): TimePoint<T> {
            return TimedValue(pointInTime.millis, value)
        }

        fun <T : Any?> mutable(): MutableTimePoint<T> = MutableTimePoint()

        @Suppress("unused")
        fun <T : Any> withCurrentTime(value: T): TimePoint<T> {
            return TimedValue(System.currentTimeMillis(), value)
        }

    }
}
