/*
 * Logs the outcome of a batch transaction query in one call. It labels how much of the batch
 * arrived using the chunk info that ChunkedUtil.chunk derives from the result. Unlike the chunked
 * variant, it keeps no state and applies no limit.
 */
package io.renbeza.client.samples

import io.renbeza.client.ChunkedUtil
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.GetTransactions

class GetTransactionsSampleTransactions(val sampleBatch: String, val sampleOrigin: Tier, val sampleEntity: Entity?, val logger: Logger) : GetTransactions {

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
        // Describe how much of the batch was received
        val chunk = ChunkedUtil.chunk(result)
        // capped takes precedence over last, so a capped chunk reads "all but capped" even when it
        // is last. An uncapped chunk that is not last reads "first chunk of". A last uncapped
        // chunk, or no chunk info at all, reads "all".
        val desc = chunk?.let { if (it.capped) "all but capped" else if (!it.last) "first chunk of" else "all" } ?: "all"
        val numberOfTransactionReceived = result.size

        if (numberOfTransactionReceived == 0) {
            logger.invoke("No transactions: (%s, %s) -> %s", sampleBatch, sampleEntity ?: sampleOrigin, request)
        } else {
            // desc fills the first %s, giving for example "Got first chunk of transaction(s): 50 =
            // ...".
            logger.invoke("Got %s transaction(s): %d = (%s, %s) -> %s -> %s", desc, numberOfTransactionReceived, sampleBatch, sampleEntity ?: sampleOrigin, result, request)
        }
    }

}
