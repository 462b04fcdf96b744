package io.renbeza.client

/**
 * A list that was delivered in chunks.
 */
interface ChunkedList<T> : List<T> {

    /**
     * One chunk: [start] index, whether it is the [last], and whether it was [capped].
     */
    class Chunk(val start: Int, val last: Boolean, val capped: Boolean)

}
