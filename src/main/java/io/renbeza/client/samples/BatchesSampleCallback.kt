/*
 * Handles a get-batches result: logs when it is empty, otherwise logs the batches and requests
 * transactions for the first batch's number; failures are logged, naming the request when there is
 * one.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Batch
import io.renbeza.client.transaction.GetBatches

class BatchesSampleCallback(private val logger: Logger, private val client: Client) : GetBatches {

    override fun onSuccess(request: Request, result: List<Batch>) {
        val s = result.size
        if (s == 0) {
            logger("No batches: %s", request)
        } else {
            logger("Got %d batch(es): %s -> %s", s, result, request)
            // Only the first batch in the list is followed up; the others are only logged.
            GetTransactionSamples.getTransactionsSample(client, result[0].batchNumber)
        }
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // The request is put into the text here, so only the failure fills the %s.
        val message = request?.let { "Could not get batches: $it -> %s" } ?: "Could not get request id for get batches: %s"
        logger(failure.asFailureException(request), message, failure)
    }
}
