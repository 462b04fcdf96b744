/*
 * Configures logging to Android's LogCat: a tag separator, a minimum level defaulting to Log.WARN
 * and an optional timestamp supplier, exposed through the LogOptions2 properties. copyWithLevel
 * derives an instance with another threshold that keeps this one's other settings, and the
 * LogCatLevels companion converts between level names and the Log priority constants, with the
 * level values built lazily.
 */
package io.renbeza.client.meta.logging3

import android.util.Log
import io.renbeza.client.meta.logging2.LogLevels
import io.renbeza.client.meta.logging2.LogOptions2

/** Log options for Android's LogCat. */
open class LogCatOptions @JvmOverloads constructor(
    /** Separator used in tags. */
    private val tagSeparator: String = "-",

    /** Threshold for which messages can be logged. */
    private val logLevel: Int = Log.WARN,

    /** Timestamp supplier, or `null` to use the default one. */
    timeProvider: (() -> Pair<Long, Long>)? = null
) : LogOptions2 {
    /**
     * The threshold reported to LogOptions2 is the logLevel given at construction or to
     * copyWithLevel.
     */
    override val minLevel: Int
        get() = logLevel

    fun withLevel(level: Int): LogCatOptions = copyWithLevel(level)

    fun copyWithLevel(level: Int): LogCatOptions {
        // Returns this when the level is unchanged; otherwise the anonymous subclass copies the
        // overridable properties, since without them the copy would recompute levelValue from its
        // own minPriority and reset enabled to true.
        return if (level == minLevel) this else {
            // The copy keeps the remaining settings of this instance.
            object : LogCatOptions(placeholder, level, timestampSupplier) {
                override val levelValue: Int? = this@LogCatOptions.levelValue
                override val enabled: Boolean = this@LogCatOptions.enabled
                override val maxDepth: Int = this@LogCatOptions.maxDepth
                override val minPriority: Int = this@LogCatOptions.minPriority
                override val style = this@LogCatOptions.style
            }
        }
    }

    override val placeholder: String
        get() = tagSeparator

    override val levelValue: Int?
        get() = if (minPriority > 0) 3500 else 4000

    /**
     * A null timeProvider falls back to the interface's default supplier; copyWithLevel passes the
     * resolved supplier on, so copies share it.
     */
    override val timestampSupplier: () -> Pair<Long, Long> = timeProvider ?: super.timestampSupplier

    override val enabled: Boolean = true

    override val levels: LogCatLevels = LogCatLevels

    override fun toString(): String {
        return "LogCatOptions[${LogCatLevels.formatLevel(minLevel)}; $levels]"
    }

    class DefaultLevelValues(
        override val error: Int = Log.ERROR,
        override val warn: Int = Log.WARN,
        override val info: Int = Log.INFO,
        override val debug: Int = Log.DEBUG,
        override val verbose: Int = Log.VERBOSE,
        override val none: Int = Int.MIN_VALUE
    ) : LogLevels.LevelValues

    /** Log levels of LogCat. */
    companion object LogCatLevels : LogLevels {
        /** Lowest log level possible for these options. */
        private val MIN_LEVEL: Int = Log.ERROR

        /** Highest log level possible for these options. */
        private val MAX_LEVEL: Int = Log.VERBOSE

        /** Default log level values available for these options. */
        private val LAZY_LEVELS: Lazy<DefaultLevelValues> = lazy(LazyThreadSafetyMode.PUBLICATION) {
            // PUBLICATION mode lets concurrent first reads each build a DefaultLevelValues but
            // publishes only one.
            DefaultLevelValues()
        }

        override fun toString(): String {
            return "LogCatLevels[" +
                    "$MIN_LEVEL=${formatLevel(MIN_LEVEL)}; " +
                    "$MAX_LEVEL=${formatLevel(MAX_LEVEL)}]"
        }

        override fun parseLevel(name: String, defaultLevel: Int?): Int? {
            // Matching ignores case and surrounding whitespace, so " Info " gives Log.INFO; any
            // other name returns defaultLevel, which may be null.
            return when (name.lowercase().trim()) {
                "error" -> Log.ERROR
                "warn" -> Log.WARN
                "info" -> Log.INFO
                "debug" -> Log.DEBUG
                "verbose" -> Log.VERBOSE
                "none" -> none
                else -> defaultLevel
            }
        }

        override fun formatLevel(level: Int, pad: Boolean): String? {
            return when (level) {
                Log.ERROR -> "error"
                Log.WARN -> "warn"
                Log.INFO -> "info"
                Log.DEBUG -> "debug"
                Log.VERBOSE -> "verbose"
                none -> "none"
                else -> null
            }?.run {
                // Pads to seven characters, the length of "verbose", so "warn" becomes "warn   ";
                // unknown levels stay null and are never padded.
                if (pad) padEnd(7) else this
            }
        }

        override val values: LogLevels.LevelValues
            get() = LAZY_LEVELS.value
        override val max: Int
            get() = MAX_LEVEL
        override val min: Int
            get() = MIN_LEVEL
    }
}
