/*
 * Small map and level helpers for objects that may implement Keyed.
 */
package io.renbeza.client.meta.logging2

fun newLinkedMap(size: Int = 4) = LinkedHashMap<String, Any?>(size)

fun Any.levelOr(fallback: Int): Int {
    return (this as? Keyed)?.level ?: fallback
}

fun Any.isLoggableBy(log: Logger2): Boolean {
    // Objects that are not Keyed, or have no level, count as loggable.
    return (this as? Keyed)?.level?.let { log.isLoggable(it) } ?: true
}
