package io.renbeza.client

/**
 * A [ChunkCallback] that also gets the absolute [index] of the item in the whole list.
 */
fun interface ChunkCallbackIndexed<T> {
    operator fun invoke(item: T, last: Boolean, chunk: ChunkedList.Chunk?, index: Int): Boolean
}
