package io.renbeza.client.config

import io.renbeza.client.Request
import io.renbeza.client.chunk
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.OutcomeFactory
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.outcomeOf

/**
 * Awaits the result of [call] and hands it to [callback] as a [Store].
 * Throwables from [call] are turned into a failure outcome. A failure is
 * forwarded to [callback]. Without a result, the next chunk of [chunkSource]
 * is processed if it is not the last one; otherwise the request aborts with
 * code `-5`.
 */
internal suspend inline fun awaitStoreCallback(
    callback: ResponseCallback<Store>,
    request: Request,
    chunkSource: Any?,
    list: List<*>,
    crossinline call: suspend (request: Request, list: List<*>) -> Any?
) {
    // Any Throwable from call becomes a failure outcome, so the callback is always answered rather
    // than the exception leaving this function.
    val outcome = try {
        outcomeOf(Store::class.java, call(request, list), null)
    } catch (t: Throwable) {
        OutcomeFactory.outcomeOf(t = t)
    }
    when {
        // Failure is checked first, so it wins even when a chunk source is present.
        outcome.failure != null -> callback.failWith(request, outcome.failure!!)
        outcome.result == null && chunkSource != null -> {
            val chunk = chunk(chunkSource)
            when {
                // A missing chunk or the last chunk leaves nothing to process, so the request
                // aborts with -5.
                chunk != null && !chunk.last -> callback.processChunk(chunk)
                else -> callback.abort(request, -5, "no more chunks")
            }
        }
        else -> callback(request, outcome.result as Store)
    }
}
