/*
 * Base for named component versions. Subclasses supply a Version and a build time. Comparisons go
 * to that Version, and format passes its verbose flag through to include the patch suffix, the
 * build time and suffix.
 */
package io.renbeza.client.meta.util

import java.util.concurrent.TimeUnit
import kotlin.math.sign

abstract class AbstractVersion(override val name: String) : Named, Comparable<Version> {

    abstract val buildTime: Long

    abstract val version: Version

    open var suffix: String? = null

    /**
     * Computed once, without synchronization, so later changes to suffix do not change it.
     */
    val displayString: String by lazy(LazyThreadSafetyMode.NONE) {
        format()
    }

    open fun format(majorDigits: Int? = null, minorDigits: Int? = null, patchDigits: Int? = null, verbose: Boolean = false): String = version.formatWithName(name, majorDigits, minorDigits, patchDigits, verbose, buildTime, verbose, suffix, verbose)

    /**
     * Returns the sign of buildTime minus time in milliseconds: 1 when built after time, -1 before
     * it.
     */
    fun compareToTime(time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): Int {
        val skew = buildTime - TimeUnit.MILLISECONDS.convert(time, unit)
        return skew.sign
    }

    override fun compareTo(other: Version): Int = version.compareTo(other)

    override fun toString(): String = displayString

}
