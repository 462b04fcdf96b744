/*
 * Payment callback that sends a surcharge choice and logs the outcome under a label. On failure,
 * one code gets fixed text and every other code uses the failure's message. On success it logs the
 * amount without surcharge, the surcharge amount, the raw surcharge value in the minor unit and
 * the final amount, each taken from the result.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountSurcharge
import io.renbeza.client.domain.amountWithoutSurcharge
import io.renbeza.client.transaction.PaymentTransaction

internal class SurchargePaymentTransaction(
    override val amount: Amount,
    override val surcharge: Boolean?,
    private val logger: Logger,
    private val label: String
) : PaymentTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val compatibility = request?.options?.compatibility ?: "default"
        // Unlike the store card callback, the label and compatibility are put in by concatenation
        // here, so each message keeps a single %s and the logger receives only the failure.
        val message = if(request == null) {
            "Could not get request id for payment " + label + " surcharge and " + compatibility + " compatibility: %s"
        } else {
            val failureMessage = when(failure.code) {
                // Only this code is translated; any other code logs failure.message unchanged.
                1600 -> "surcharge not confirmed" // change the message as necessary
                else -> failure.message
            }
            val failureCode = failure.code
            "Could not process payment $label surcharge and $compatibility compatibility, failure: $failureCode -> $failureMessage; $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {

        val compatibility = request.options.compatibility
        // Both values come from extension properties imported from the domain package rather than
        // from fields on Transaction.
        val amountWithoutSurcharge = result.amountWithoutSurcharge
        val amountSurcharge = result.amountSurcharge

        // The pair lists the surcharge first and the amount without surcharge second.
        logger("Processed payment %s surcharge and %s compatibility: %s -> (%s, %s) = %s", label, compatibility, request, amountSurcharge, amountWithoutSurcharge, result)
        logger("- Amount without surcharge:    %s", amountWithoutSurcharge)
        logger("- Surcharge amount:            %s", amountSurcharge)
        logger("- Surcharge in the minor unit: %s", result.surcharge)
        logger("- Final amount:                %s", result.amount)
    }
}
