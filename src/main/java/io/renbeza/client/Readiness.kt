package io.renbeza.client

import java.util.concurrent.TimeUnit

/**
 * Ordered by readiness, so the least ready of several instances is their minimum.
 */
interface Readiness : Output, Comparable<Readiness> {

    /**
     * When the client was created, in milliseconds since the epoch.
     *
     * @see System.currentTimeMillis
     */
    val created: Long

    /** The age of the client instance, as a duration in given [unit]. */
    fun age(unit: TimeUnit = TimeUnit.MINUTES): Long

    val quarantined: Boolean

    /**
     * The client's PSP compatibility status.
     */
    val terminal: ClientCompatibility

    /**
     * Whether the [Configuration] has been set.
     */
    val configured: Boolean

    /** Whether the session is locked. */
    val locked: Boolean

    /** Whether the session is authenticated. */
    val authenticated: Boolean

    /**
     * Unlike the other flags this is nullable, so callers must handle a null value.
     */
    val expired: Boolean?

    /** Whether the client is ready for use. */
    val ready: Boolean

    /**
     * Readiness instances are ordered such that `a < b` if `a` is less "ready" than `b`. If two instances are equivalent, then `a.compareTo(b) == 0`.
     */
    override fun compareTo(other: Readiness): Int

    override fun hashCode(): Int
    override fun equals(other: Any?): Boolean

    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

    override fun toString(): String

}
