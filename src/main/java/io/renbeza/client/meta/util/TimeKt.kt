package io.renbeza.client.meta.util

/**
 * Now.
 */
fun nowMillis(): Long =
    System.currentTimeMillis()

/**
 * Formats the millis of this as a timestamp, or `null` if there are none.
 */
fun TimePoint<*>.timestampOf(): String? {
    // The FORMATTER treats millis as time elapsed on the device, not as wall-clock time.
    return millis?.let { millis -> FORMATTER.deviceElapsed(millis) }
}
