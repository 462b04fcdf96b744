package io.renbeza.client.meta.messaging

import kotlin.math.sign

/**
 * Defines a version comprised of two numbers: [format] and [version].
 */
class ProtocolVersion(
    /** Defines the version number. */
    val version: Int,
    /** Defines the format number. */
    val format: Int = 1
) : Comparable<ProtocolVersion> {

    /**
     * Compares two versions by their [format] first and, if it is equal,
     * by their [version].
     */
    override fun compareTo(other: ProtocolVersion): Int {
        // sign keeps the result in -1..1. The subtraction can overflow for extreme values.
        val fc = (format - other.format).sign
        if (fc != 0) {
            return fc //Protocol format is different..
        }
        return (version - other.version).sign
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ProtocolVersion) {
            return false
        } else if (other === this) {
            return true
        }
        // Equal versions always have equal hashCode, because format*version depends only on these
        // two fields.
        return version == other.version
                && format == other.format
    }

    override fun hashCode(): Int {
        return format * version
    }

    override fun toString(): String {
        return "$format.$version"
    }
}
