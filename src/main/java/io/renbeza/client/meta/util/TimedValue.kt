/*
 * Pairs a value with an optional timestamp, which millis exposes and which may be null.
 */
package io.renbeza.client.meta.util

class TimedValue<T>(private val time: Long?, override val value: T) : TimePoint<T>() {
    override val millis: Long? get() = time
}
