package io.renbeza.client.transaction

import io.renbeza.client.ChunkedUtil
import io.renbeza.client.ClientUtil
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.meta.dispatch.OutcomeFactory
import io.renbeza.client.meta.dispatch.ResponseCallback

/**
 * Runs the awaiting callback and reports its outcome to the callback: a failure, the next chunk, an abort when no
 * chunks remain, or the resulting amount.
 */
internal suspend fun callAwaitingCallbackMethod(
    callback: ResponseCallback,
    request: Request,
    response: Any?,
    awaitingCallback: suspend (request: Request, variant: LoyaltyToken) -> Amount?,
    variantRequest: Request,
    variant: LoyaltyToken
) {

    // Anything the awaiting callback throws becomes a failure outcome instead of escaping this
    // function.
    val outcome = try {
        ClientUtil.outcomeOf(Amount::class.java, awaitingCallback(variantRequest, variant), null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(failure = e)
    }

    when {
        outcome.failure != null ->
            callback.failWith(request, outcome.failure!!)
        // No amount but a response: move on to the next chunk. Abort with -5 if there is no chunk
        // or it was the last one.
        outcome.result == null && response != null ->
            ChunkedUtil.chunk(response).let { chunk ->
                if (chunk != null && !chunk.last) {
                    callback.processChunk(chunk)
                } else {
                    callback.abort(request, -5, "no more chunks")
                }
            }
        else ->
            callback.invoke(request, outcome.result as Amount)
    }
}
