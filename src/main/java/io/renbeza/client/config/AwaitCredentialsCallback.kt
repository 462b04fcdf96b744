package io.renbeza.client.config

import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.chunk
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.meta.dispatch.OutcomeFactory
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.outcomeOf

/**
 * Awaits the result of [call] and hands it to [callback] as credentials.
 * Throwables from [call] are turned into a failure outcome. A failure is
 * forwarded to [callback]. Without a result, the next chunk of [chunkSource]
 * is processed if it is not the last one; otherwise the request aborts with
 * code `-5`.
 */
internal suspend inline fun awaitCredentialsCallback(
    callback: ResponseCallback<RenbezaCredentials>,
    request: Request,
    chunkSource: Any?,
    state: LoginRenbeza.State,
    key: RenbezaKey,
    crossinline call: suspend (request: Request, state: LoginRenbeza.State, key: RenbezaKey) -> Any?
) {
    // A throw from call becomes a failure outcome handed to the callback instead of escaping this
    // suspend function.
    val outcome = try {
        outcomeOf(RenbezaCredentials::class.java, call(request, state, key), null)
    } catch (t: Throwable) {
        OutcomeFactory.outcomeOf(t = t)
    }
    when {
        // Failure takes precedence over any result and over chunk handling.
        outcome.failure != null -> callback.failWith(request, outcome.failure!!)
        // Chunks are consulted only when there is neither failure nor result and a chunk source
        // exists.
        outcome.result == null && chunkSource != null -> {
            val chunk = chunk(chunkSource)
            when {
                // A null or last chunk ends the request with abort code -5.
                chunk != null && !chunk.last -> callback.processChunk(chunk)
                else -> callback.abort(request, -5, "no more chunks")
            }
        }
        else -> callback(request, outcome.result as RenbezaCredentials)
    }
}
