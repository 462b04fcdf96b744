package io.renbeza.client

/**
 * Gets each item of a chunked list: the [item], whether it is the [last] of its chunk, and the [chunk] (if any);
 * returns whether to go on.
 */
fun interface ChunkCallback<T> {
    operator fun invoke(item: T, last: Boolean, chunk: ChunkedList.Chunk?): Boolean
}
