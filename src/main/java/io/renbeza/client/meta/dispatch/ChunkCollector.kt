/*
 * Gathers the items of successive chunked results into one list, stopping when max items are held
 * or the action is no longer alive. It hands the gathered list on as a chunked result.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.ChunkCallbackIndexed
import io.renbeza.client.asChunked
import io.renbeza.client.chunk
import io.renbeza.client.processChunks
import io.renbeza.client.Request

open class ChunkCollector<T>(val max: Int = Int.MAX_VALUE) : SuspendAction<List<T>>() {

    private var items: ArrayList<T>? = null

    final override fun clear() {
        super.clear()
        items = null
    }

    final override fun onSuccess(request: Request, result: List<T>) {

        // The list is created on the first result and kept across later chunks until clear resets
        // it to null.
        if (items == null) {
            items = ArrayList(result.size)
        }

        var limited = false

        val shouldContinue = request.processChunks(result, ChunkCallbackIndexed<T> { item, _, _, _ ->
            items?.add(item)

            // Stops early once max is reached or the action is no longer alive.
            limited = (items?.size ?: 0) >= max || !alive

            !limited
        })

        // The list is forwarded only when processChunks reports that processing should continue.
        // The flag passed is true if the limit stopped collection or the incoming chunk was
        // already capped.
        if (shouldContinue) {
            val chunk = chunk(result)
            super.onSuccess(request, items.asChunked(request, null, chunk, limited || (chunk?.capped == true)))
        }
    }

}
