package io.renbeza.client

/**
 * Receives the output [e] of the element at index [i] of a collection.
 */
fun interface OutputCallback<T> {

    operator fun invoke(e: T, i: Int)

}
