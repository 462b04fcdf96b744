package io.renbeza.client.meta.dispatch

import io.renbeza.client.CallerCallback
import io.renbeza.client.ChunkedList
import io.renbeza.client.ChunkedListAction
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request

/** Provides a [ChunkedListAction] implementation which delivers chunks to a [CallerCallback] while fewer than [maxSize] elements were received. */
abstract class CallbackListAction<T>(val callback: CallerCallback<List<T>>, val maxSize: Int = Integer.MAX_VALUE) : ChunkedListAction<T>() {
    final override fun onChunk(request: Request, result: ChunkedList<T>) {
        // Capped chunks outside the platform environment are delivered as the chunked list,
        // keeping chunk metadata; otherwise only the bare items are passed.
        if (result.chunk.capped && !request.manager.client.clientOptions.integrator.environment.isPlatformEnvironment) {
            // capped chunk outside the platform environment: deliver the chunked list itself
            callback(result, null)
        } else {
            callback(ArrayList(result), null)
        }
    }

    final override fun continueChunks(size: Int, chunk: ChunkedList.Chunk): Boolean {
        // Stops once the accumulated size reaches maxSize; the default limit never stops.
        return size < maxSize
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        callback(null, failure)
    }
}
