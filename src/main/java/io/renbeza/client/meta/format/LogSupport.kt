/*
 * Shared helpers for the format package. log forwards diagnostics to Logger2.defaultLogger, and
 * formatTime renders epoch milliseconds as a UTC timestamp with milliseconds. convert runs a
 * Converter on a value; a failed conversion is logged and yields null instead of propagating.
 */
package io.renbeza.client.meta.format

import android.annotation.SuppressLint
import android.util.Log
import io.renbeza.client.meta.logging2.Converter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object LogSupport {

    const val NULL_TEXT = "null"

    @SuppressLint("SimpleDateFormat")
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).also {
        it.timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * type defaults to Log.VERBOSE, and args defaults to none.
     */
    fun log(tag: String, msg: String, t: Throwable?, type: Int = Log.VERBOSE, args: Array<out Any?>? = null) {
        Logger2.defaultLogger.logWithTag(type, tag, msg, t, args)
    }

    fun formatTime(time: Long): String {
        // SimpleDateFormat keeps mutable state, so the shared instance is locked for each call.
        return synchronized(timestampFormat) { timestampFormat.format(Date(time)) }
    }

    fun convert(
        converter: Converter,
        locale: Locale,
        leveler: Leveler,
        value: Any?,
        level: Int,
        tag: String,
        alternate: Boolean,
        converterIndex: Int?
    ): String? {
        return convertSafely(converter, locale, leveler, value, level, tag, alternate, converterIndex)
    }

    private fun convertSafely(
        converter: Converter,
        locale: Locale,
        leveler: Leveler,
        value: Any?,
        level: Int,
        tag: String,
        alternate: Boolean,
        converterIndex: Int?
    ): String? {

        // A null value yields null without calling the converter.
        if (value == null) return null

        // Catches any Throwable, errors included, so a faulty converter cannot break the logging
        // call.
        return try {
            converter.convert(locale, leveler, level, tag, value, alternate, converterIndex)
        } catch (e: Throwable) {
            // The failing value is passed as the only log argument.
            log(tag, "Conversion error: $converter", e, 1, arrayOf<Any?>(value))
            null
        }
    }

}
