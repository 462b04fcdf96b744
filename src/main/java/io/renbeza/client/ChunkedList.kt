package io.renbeza.client

/**
 * A list that was delivered in chunks.
 */
interface ChunkedList<T> : List<T> {

    /**
     * The chunk of this list: for a list of all chunks, the last one.
     */
    val chunk: Chunk

    /**
     * One chunk: [start] index, whether it is the [last], and whether it was [capped].
     */
    class Chunk(val start: Int, val last: Boolean, val capped: Boolean)

}
