package io.renbeza.client

/**
 * A request whose result comes in chunks.
 */
interface Chunkable {

    fun processChunk(current: ChunkedList.Chunk): Boolean

}
