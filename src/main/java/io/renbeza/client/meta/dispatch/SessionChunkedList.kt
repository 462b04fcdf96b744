package io.renbeza.client.meta.dispatch

import io.renbeza.client.ChunkedList

/**
 * A list of [items] received in one or more chunks of a [SessionRequest], with the [chunk] they end with.
 */
class SessionChunkedList<T>(val items: List<T>, override val chunk: ChunkedList.Chunk) : ChunkedList<T>, List<T> by items {

    /**
     * Equal to any list with the same items. The chunk takes no part in equality or hash.
     */
    override fun equals(other: Any?) = other is List<*> && items == other

    override fun hashCode() = items.hashCode()

    override fun toString() = "$items[${chunk.start}${if (chunk.last) "; last" else ""}${if (chunk.capped) "; capped" else ""}]"

}
