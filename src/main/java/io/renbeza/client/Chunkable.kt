package io.renbeza.client

/**
 * A request whose result comes in chunks.
 */
interface Chunkable {

    /**
     * Whether the result comes in chunks.
     */
    val chunked: Boolean get() = false

    fun processChunk(current: ChunkedList.Chunk): Boolean

}
