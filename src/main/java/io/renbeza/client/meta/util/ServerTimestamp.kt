/*
 * Pairs a parsed server time with the device clock reading taken at parse time, so later device
 * times can be shifted onto the server clock. A serverTime of 0 means no server time is known, and
 * equality and hashing depend on raw alone.
 */
package io.renbeza.client.meta.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ServerTimestamp(
    /**
     * Server time stamp string, possibly not ISO-8601 formatted.
     */
    val raw: String,
    /**
     * The milli-second server time-stamp epoch value of [raw] in [timeZone].
     */
    val serverTime: Long,
    /**
     * The device time-stamp of when [raw] was parsed into [serverTime] in
     * [timeZone].
     */
    val deviceTime: Long
) {

    constructor(raw: String, serverTime: Long) : this(raw, serverTime, System.currentTimeMillis())

    val timeZone: TimeZone
        get() = TimeZone.getDefault()

    /**
     * Clamped at 0 so a device clock set backwards never gives negative elapsed time.
     */
    fun deviceElapsed(time: Long = System.currentTimeMillis()) = (time - deviceTime).coerceAtLeast(0)

    // return 0 if no server time
    fun skew(unit: TimeUnit = TimeUnit.MILLISECONDS) =
        if (serverTime == 0L) 0L else unit.convert(serverTime - deviceTime, TimeUnit.MILLISECONDS)

    /**
     * With serverTime 10000 and deviceTime 7000, a device time of 9000 maps to 12000; without a
     * server time, the device time is returned unchanged.
     */
    fun toServerTime(time: Long = System.currentTimeMillis()) =
        if (serverTime == 0L) time else serverTime + deviceElapsed(time)

    fun describe(unit: TimeUnit): String {
        var s = format(serverTime)
        if (s != raw) s += " / $raw"
        val skew = skew(unit)
        if (skew != 0L) s += " - skew: $skew ${unit.name.lowercase(Locale.US)}: ${format(deviceTime)}"
        return s
    }

    final override fun equals(other: Any?): Boolean {
        if (other !is ServerTimestamp) return false
        if (other === this) return true
        return raw == other.raw
    }

    final override fun hashCode() = raw.hashCode()

    override fun toString() = describe(TimeUnit.SECONDS)

    companion object {

        fun format(date: Date?): String? = date?.time?.let { format(it) }

        // Synchronized because SimpleDateFormat keeps mutable state and this one instance is
        // shared; output is always in UTC.
        fun format(date: Long): String = synchronized(ISO_FORMAT) { ISO_FORMAT.format(Date(date)) }

        private val ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    }

}
