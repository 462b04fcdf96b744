package io.renbeza.client.meta.dispatch

import io.renbeza.client.Tier
import java.util.Objects

/** Result code together with its origin tier. */
class ResultCode(val code: Int, val origin: Tier = Tier.LOCAL, val detailed: Boolean = false) {

    /** Fast local code assessment. */
    val isLocal get() = origin.local

    /** Negate non-local, non-negative codes; otherwise return this code. */
    fun negate() = when {
        // Local codes and codes that are already negative come back unchanged, so calling negate
        // twice on a non-local code gives a negative code, not the original.
        !origin.local && code >= 0 -> ResultCode(-code, origin, detailed)
        else -> this
    }

    /** Compare by code, origin and detailed flag. */
    override fun equals(other: Any?) = when {
        // The type check comes first, so null and other types are never equal to a ResultCode.
        other !is ResultCode -> false
        // Identity is a shortcut only; equal codes in distinct instances still match through the
        // field comparison below.
        other === this -> true
        else -> code == other.code && detailed == other.detailed && origin == other.origin
    }

    /** Hash by code, origin and detailed flag. */
    override fun hashCode() = Objects.hash(code, origin, detailed)

    /** Trivial code description. */
    override fun toString() = code.toString()
}
