/*
 * A Lock2 that synchronizes on the given object, or on itself when none is passed.
 */
package io.renbeza.client.meta.util

class NamedLock(
    override val name: String,
    lock: Any?,
) : Lock2 {

    override val lock: Any = lock ?: this

    override fun toString(): String = when {
        lock === this -> name
        else -> "$name:${System.identityHashCode(lock)}"
    }

}
