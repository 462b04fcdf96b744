/*
 * Cancels the previous step's transaction by its request id unless its state is DECLINED,
 * returning the cancel sample's result.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionStates

/**
 * Cancels the previous transaction, unless it was declined.
 */
internal object ClientSamplesLoginConfigurePaymentSampleSamplesClosure5 : Function3<Client, Long, Any?, Boolean?> {

    override fun invoke(client: Client, timeout: Long, value: Any?): Boolean? {

        (value as? Transaction)?.let { transaction ->
            if (transaction.state != TransactionStates.DECLINED) {
                return ProcessTransactionSamples.cancelTransactionSample(client, transaction.requestId, null, timeout)
            }
        }
        // A value that is not a Transaction, including null, also ends here with null.
        return null
    }

}
