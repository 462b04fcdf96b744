/*
 * Collects the transactions of a batch query, which arrive in chunks, into one list up to a limit
 * and logs the outcome. onSuccess passes the result to ChunkedUtil.processChunks, whose callback
 * appends each transaction and returns whether to keep going. The final summary is logged only
 * when processChunks returns true.
 */
package io.renbeza.client.samples

import io.renbeza.client.Chunkable
import io.renbeza.client.ChunkedUtil
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.GetTransactions

class GetTransactionsChunkedSampleTransactions(val sampleBatch: String, val sampleOrigin: Tier, val sampleEntity: Entity?, val logger: Logger, val limit: Int) : GetTransactions {

    /**
     * This list is kept for the life of the instance and never cleared, so the results of repeated
     * onSuccess calls accumulate.
     */
    private val collected: MutableList<Transaction> = mutableListOf()

    override fun getBatchNumber(): String {
        return sampleBatch
    }

    override fun getEntity(): Entity? {
        return sampleEntity
    }

    override fun getOrigin(): Tier {
        return sampleOrigin
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        logger.invoke(failure.asFailureException(request), if (request == null) "Could not get request id for get transactions: (%s, %s) -> %s" else "Could not get transactions: (%s, %s) -> $request -> %s", sampleBatch, sampleEntity ?: sampleOrigin, failure)
    }

    override fun onSuccess(request: Request, result: List<Transaction>) {
        // The request must be Chunkable, or the cast throws.
        if (ChunkedUtil.processChunks(request as Chunkable, result) { content, isLast, chunk ->
                collected.add(content)
                if (isLast) {
                    logger.invoke("Done processing chunk: (%s, %d) -> %s", request.id, request.requestCode, request)
                }
                // The sign of limit is ignored. With limit -3, the third appended transaction
                // brings size to 3 and the callback returns false. With limit 0, the first
                // transaction already returns false.
                return@processChunks collected.size < Math.abs(limit) // continue while below the limit
            }) {
            logger.invoke("Done processing final chunk: (%s, %d) -> %s", request.id, request.requestCode, request)
            val size = collected.size
            // size counts everything collected so far on this instance, not only the result of
            // this call.
            if (size == 0) {
                logger.invoke("No transactions: (%s, %s) -> %s", sampleBatch, sampleEntity ?: sampleOrigin, request)
            } else {
                logger.invoke("Got %d transaction(s): (%s, %s) -> %s -> %s", size, sampleBatch, sampleEntity ?: sampleOrigin, collected, request)
            }
        }
    }

}
