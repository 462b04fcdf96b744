package io.renbeza.client.meta.logging2

/** Logging options. */
interface LogOptions2 {

    /**
     * Returns this options object cast to type when it is an instance of it, otherwise null.
     */
    fun <T: LogOptions2> get(type: Class<T>): T? {
        return if (type.isInstance(this)) type.cast(this) else null
    }

    val levelValue: Int?

    /** Tells if this logging is enabled. */
    val isEnabled: Boolean

    /** The placeholder, defaults to `"-"`. */
    val placeholder: String get() = "-"

    /** The logging levels. */
    val levels: Level

    /**
     * Min and max come from levels unless an implementation overrides them.
     */
    val minLevel: Int get() = levels.min

    val maxLevel: Int get() = levels.max

    /** The default logging level, defaults to `null`. */
    val defaultLevel: Int? get() = null

    /** An optional tag formatter, defaults to `null`. */
    val filter: TagFormatter? get() = null

    /** The min priority, defaults to `1`. */
    val minPriority: Int get() = 1

    /** The step, defaults to `1`. */
    val step: Int get() = 1

    /** Supplies `null` paired with the current time in millis. */
    val timestampSupplier: (() -> Pair<Long?, Long>) get() = { null to System.currentTimeMillis() }
}
