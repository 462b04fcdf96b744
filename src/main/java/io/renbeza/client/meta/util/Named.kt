package io.renbeza.client.meta.util

/**
 * Something with a display [name].
 */
interface Named {
    val name: String
}
