package io.renbeza.client.meta.util

/**
 * Something that can be [disposed].
 */
interface Disposable {
    /**
     * This only reports the state; disposing is not part of this interface.
     */
    val disposed: Boolean
}
