package io.renbeza.client

import io.renbeza.client.ChunkedList.Chunk
import io.renbeza.client.meta.dispatch.callAction

/**
 *
 * Utility class to easily process [Chunkable] actions. This action collects the items of all chunks until the
 * last chunk is reached or no further chunk is requested, and then delivers them via [onChunk].
 *
 **/
@Suppress("MemberVisibilityCanBePrivate")
abstract class ChunkedListAction<T> : Action<List<T>>, RequestHandler {

    /** Buffered items of the chunks processed so far. */
    private var items: ArrayList<T>? = null
    var chunk: Chunk? = null
        private set

    // request code of the current request, shown by toString
    private var requestCode: Long? = null

    /**
     * Only stored for toString.
     */
    override fun onRequest(request: Request) {
        requestCode = request.requestCode
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        super<Action>.onFailure(manager, request, failure)
        items = null
        chunk = null
    }

    fun setItems(items: ArrayList<T>?) {
        this.items = items
    }

    /** Current size of [items], or `0` if no [items] are currently processed */
    val size: Int get() = items?.size ?: 0

    /** Callback responsible for delivering the collected items and some metadata. */
    abstract fun onChunk(request: Request, result: ChunkedList<T>)

    /** Decides whether the chunk following [chunk] should be requested; `true` by default. */
    open fun continueChunks(size: Int, chunk: Chunk): Boolean = true

    /** Deprecated; not called by this class. */
    @Deprecated("As of 1.4.0, use ChunkedListAction.onChunk", ReplaceWith("onChunk"), DeprecationLevel.ERROR)
    open fun shouldContinue(size: Int, chunk: Chunk?) = true

    /** Public accessor to the currently cached list, or `null` if no items have been added or after this has been delivered. */
    val itemList: ArrayList<T>? get() = items

    /**
     * Buffers every item of the chunk into items and calls onChunk only when processChunks reports
     * that no further chunk was taken over; otherwise items and chunk stay set for the next
     * onSuccess call.
     */
    final override fun onSuccess(request: Request, result: List<T>) {

        // Throws ClassCastException if the request is not Chunkable.
        request as Chunkable

        // Created only on the first chunk so later chunks append to the same buffer; sized to the
        // first result.
        if (items == null) {
            items = ArrayList(result.size)
        }

        var capped = false

        if (request.processChunks(result, ChunkCallbackIndexed<T> { item, last, chunk, _ ->
                items?.add(item)

                // Only the last item of a chunk decides continuation; earlier items return true so
                // iteration goes on.
                if (last) {
                    this@ChunkedListAction.chunk = chunk
                    if (chunk != null && !chunk.last) {
                        // capped records that continueChunks stopped before the final chunk, so
                        // the delivered list is marked capped.
                        continueChunks(size, chunk).also { capped = !it }
                    } else {
                        false
                    }
                } else {
                    true
                }
            })) {

            // Delivered capped if either this action stopped early or the chunk itself reports
            // being capped.
            onChunk(request, items.asChunked(request, end = chunk, capped = capped || chunk?.capped == true))

            // Reset so a reused action starts a fresh buffer and itemList reads null after
            // delivery.
            items = null
            chunk = null

        }

    }

    override fun toString() = callAction("ChunkedListAction", requestCode, "size: $size")

}
