/*
 * Holds an optional log level, an optional output type and a deprecated directory as a value
 * object that is compared by all three fields.
 */
package io.renbeza.client

import java.io.File
import java.util.Objects

/** @property [dir] directory to which the log files should be stored */
open class LogOptions @Deprecated("As of 1.6.1, the use of 'dir' is deprecated", ReplaceWith("LogOptions(logLevel, outputType)")) @JvmOverloads constructor(
    open val logLevel: Int? = null,
    open val outputType: OutputType<*>? = null,
    @Deprecated("As of 1.6.1, the use of 'dir' is deprecated") open val dir: File?
) {
    @JvmOverloads
    constructor(logLevel: Int? = null, outputType: OutputType<*>? = null) : this(logLevel, outputType, null)

    /**
     * Equal only to another LogOptions with the same level, output type and dir; being final keeps
     * it consistent with hashCode, which uses the same fields.
     */
    final override fun equals(other: Any?) =
        other is LogOptions && when {
            this === other -> true
            else -> logLevel == other.logLevel &&
                    outputType == other.outputType &&
                    dir == other.dir
        }

    final override fun hashCode() =
        Objects.hash(dir, logLevel, outputType)

    /**
     * outputType is never shown; an empty string results when level and dir are both null, and
     * level 3 with dir logs gives "3 - logs".
     */
    override fun toString(): String =
        when {
            logLevel == null && dir == null -> ""
            logLevel == null -> "$dir"
            dir == null -> "$logLevel"
            else -> "$logLevel - $dir"
        }
}
