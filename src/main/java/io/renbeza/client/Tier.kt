package io.renbeza.client

/**
 * Where something is kept or comes from: on this device or at the remote side.
 */
enum class Tier {
    LOCAL,
    REMOTE;

    /**
     * Shorthand for LOCAL, as REMOTE is the only other value.
     */
    val local: Boolean get() = this == LOCAL
}
