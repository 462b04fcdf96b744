package io.renbeza.client.meta.dispatch

import io.renbeza.client.Chunkable
import io.renbeza.client.ChunkedUtil
import io.renbeza.client.Request

open class ChunkCollector<T>(val max: Int = Int.MAX_VALUE) : SuspendAction<List<T>>() {

    private var items: ArrayList<T>? = null

    final override fun clear() {
        super.clear()
        items = null
    }

    /**
     * Items pile up across chunks until clear() resets them.
     */
    final override fun onSuccess(request: Request<*>, result: List<T>) {

        if (items == null) {
            items = ArrayList(result.size)
        }

        var limited = false

        val shouldContinue = ChunkedUtil.processChunks(request as Chunkable, result) { item, _, _, _ ->
            items?.add(item as T)

            // Stops early only once max is reached and the action is no longer alive; while alive,
            // collection goes past max.
            limited = (items?.size ?: 0) >= max && !alive

            !limited
        }

        if (shouldContinue) {
            val chunk = ChunkedUtil.chunk(result)
            // The result is flagged limited if collection stopped early or the chunk itself was
            // capped.
            super.onSuccess(request, ChunkedUtil.asChunked(items, request, null, chunk, limited || (chunk?.capped == true)))
        }
    }

}
