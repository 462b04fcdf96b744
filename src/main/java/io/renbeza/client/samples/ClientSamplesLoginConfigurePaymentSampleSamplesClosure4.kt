package io.renbeza.client.samples

import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.domain.DomainUtil

/**
 * Runs a payment with receipt in the default currency, if one is known.
 */
internal object ClientSamplesLoginConfigurePaymentSampleSamplesClosure4 : Function3<Client, Long, Any?, Boolean?> {

    override fun invoke(client: Client, timeout: Long, value: Any?): Boolean? {

        // With no known default currency, no payment is attempted and null is returned. 100000 is
        // passed in the amount's minor units.
        CapabilitiesUtil.defaultCurrency(client.clientManager.capabilities)?.let { currency ->
            return ProcessTransactionSamples.paymentTransactionWithReceiptSample(client, DomainUtil.amountOf(100000L, currency), null, timeout)
        }
        return null
    }

}
