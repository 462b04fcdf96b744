@file:JvmName("ChunkedUtil")

package io.renbeza.client

import io.renbeza.client.ChunkedList.Chunk
import io.renbeza.client.meta.dispatch.SessionChunkedList

fun <T> asChunked(chunkable: Chunkable, list: List<T>): ChunkedList<T> = list as? ChunkedList<T> ?: SessionChunkedList(list, Chunk(0, true, false))

/**
 * The items as one chunked list from the [start] chunk to the [end] one; [capped] when chunks were left out.
 */
fun <T> Collection<T>?.asChunked(chunkable: Chunkable, start: Chunk? = null, end: Chunk? = null, capped: Boolean = false): ChunkedList<T> =
        SessionChunkedList(this?.toList() ?: emptyList(), Chunk(start?.start ?: 0, end?.last ?: true, capped || end?.capped == true))

/**
 * Attempts to extract a [Chunk] from any incoming response. May return `null` if the result doesn't
 * seem to contain any chunk data at all.
 **/
internal fun chunk(chunked: Any?) = when (chunked) {
    is Chunk -> chunked
    is ChunkedList<*> -> chunked.chunk
    is ChunkedListAction<*> -> chunked.chunk
    else -> null
}

/**
 * Returns whether the response is expected to contain a chunk or not.
 **/
internal fun chunked(chunked: Any?): Boolean = chunk(chunked) != null || (chunked as? Chunkable)?.chunked == true

internal fun <T> processChunks(response: Action.ChunkableCallback<T>, data: List<T>?, callback: ChunkCallback<T>): Boolean {
    // Adapts the plain callback by ignoring the absolute index.
    return processChunks(response, data, ChunkCallbackIndexed<T> { item, last, chunk, _ -> callback.invoke(item, last, chunk) })
}

internal fun <T> processChunks(response: Action.ChunkableCallback<T>, data: List<T>?, callback: ChunkCallbackIndexed<T>): Boolean {
    return processChunks(response, data, chunk(data), callback)
}

internal fun <T> Chunkable.processChunks(list: List<T>?, callback: ChunkCallback<T>): Boolean {
    return processChunks(this, list, chunk(list), ChunkCallbackIndexed<T> { item, last, chunk, _ -> callback.invoke(item, last, chunk) })
}

internal fun <T> Chunkable.processChunks(list: List<T>?, callback: ChunkCallbackIndexed<T>): Boolean {
    return processChunks(this, list, chunk(list), callback)
}

internal fun <T> processChunks(chunkable: Chunkable, list: List<T>?, chunk: Chunk?, callback: ChunkCallback<T>): Boolean {
    // The given chunk replaces whatever chunk the indexed path passes, and the index is dropped.
    return processChunks(chunkable, list, chunk, ChunkCallbackIndexed<T> { item, last, _, _ -> callback.invoke(item, last, chunk) })
}

/**
 * Returns `false` if [chunkable] took over processing of a further chunk, `true` otherwise.
 **/
internal fun <T> processChunks(chunkable: Chunkable, list: List<T>?, chunk: Chunk?, callback: ChunkCallbackIndexed<T>): Boolean {
    if (list != null) {

        // Index of the last item; -1 for an empty list, so the loop body never runs and only the
        // chunk check below applies.
        val size = list.size - 1
        // Items are reported with absolute indices: with start 20, the third item gets index 22.
        val start = chunk?.start ?: 0

        for (i in 0..size) {

            // A false from the callback stops iteration and counts as finished, so no further
            // chunk is requested.
            if (!callback.invoke(list[i], i == size, chunk, i + start)) {
                return true
            }

        }

        // A further chunk is requested only after all items were accepted, the chunk is not the
        // last, and chunkable accepts it.
        if (chunk != null && !chunk.last && chunkable.processChunk(chunk)) {
            return false
        }

    }

    return true
}

internal fun <T> processChunks(request: Request, result: List<T>?, callback: ChunkCallback<T>): Boolean {
    return processChunks(request, result, ChunkCallbackIndexed<T> { item, last, chunk, _ -> callback.invoke(item, last, chunk) })
}

internal fun <T> processChunks(request: Request, result: List<T>?, callback: ChunkCallbackIndexed<T>): Boolean {
    return processChunks(request, result, chunk(result), callback)
}
