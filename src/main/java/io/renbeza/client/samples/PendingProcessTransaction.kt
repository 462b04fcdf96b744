/*
 * Callback for processing a pending transaction that reports every stage to the logger: card data,
 * progress updates, failure and the final result. It holds no state but the request id it was
 * built with. When the result carries no transaction type, onSuccess logs that no pending
 * transaction was found, naming the id given at construction or "first" when none was given.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.sinceLastUpdate
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.transaction.ProcessPendingTransaction
import java.util.Locale

internal class PendingProcessTransaction(
    override val requestId: String?,
    private val logger: Logger
) : ProcessPendingTransaction {

    /**
     * Kept as a plain copy of the constructor value so that the "nothing pending" message can name
     * the id that was asked for.
     */
    private val fallbackRequestId = requestId

    /**
     * Fixed at true for every instance.
     */
    override val processingUpdates = true

    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
        logger("Card data read in Renbeza app for %s: %s -> %s", type.name.lowercase(Locale.ROOT), cardData.aid, cardData.acquirerAid)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val message = if(request == null) {
            "Could not get request id for process pending transaction: %s"
        } else {
            "Could not process pending transaction: $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onProcessing(request: Request, update: String) {
        // Arguments fill the placeholders in order: the update text first, then the elapsed
        // milliseconds as %d, then the request.
        logger("Request %s ~%d ms ago in Renbeza: %s", update, request.sinceLastUpdate(), request)
    }

    override fun onSuccess(request: Request?, result: Transaction?) {
        // The test is true when result or its type is null, because the let block is then skipped
        // and the expression is null; that case falls through to the fallback message.
        if(result?.type?.let {
                logger("Pending %s transaction processed: %s: %s -> %s", it.name.lowercase(Locale.ROOT), result.requestId, result, request)
            }
            == null) {
            // With no requestId given, the line reads, for example, "No pending transaction
            // available: first -> <request>".
            logger("No pending transaction available: %s -> %s", fallbackRequestId ?: "first", request)
        }
    }
}
