/*
 * Payment callback that sends tipping settings and logs the outcome under a label. On failure the
 * message always uses the failure's own code and message. On success it logs the tip and the
 * employee, if a tip is present, then the tip, the amount without tip, the amount added, the
 * subtotal and the final amount, each taken from the result.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountAdded
import io.renbeza.client.domain.amountSubtotal
import io.renbeza.client.domain.amountTip
import io.renbeza.client.domain.amountWithoutTip
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component2
import io.renbeza.client.transaction.PaymentTransaction

internal class TippingPaymentTransaction(
    override val amount: Amount,
    override val tipping: Tipping,
    private val logger: Logger,
    private val label: String
) : PaymentTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val compatibility = request?.options?.compatibility ?: "default"
        // Two %s here are filled in order by the label and the failure in the logger call below.
        val message = if(request == null) {
            "Could not get request id for payment %s tipping: %s"
        } else {
            val failureMessage = failure.message
            val failureCode = failure.code
            "Could not process payment %s tipping with and $compatibility compatibility, failure: $failureCode -> $failureMessage; $request -> %s"
        }
        logger(failure.asFailureException(request), message, label, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {

        val compatibility = request.options.compatibility

        // The pair holds the tip first and the amount without tip second.
        logger("Processed payment %s tipping and %s compatibility: %s -> (%s, %s) = %s", label, compatibility, request, result.amountTip, result.amountWithoutTip, result)
        // When tip is null the whole block is skipped, so no tip or employee line is logged.
        result.tip?.apply {
            // Destructuring uses the imported component1 and component2 extensions on the tip.
            val (tip, employee) = this
            logger("- Tip:                %s", tip)
            logger("- Employee:           %s", employee)
        }
        // These amounts come from extension properties imported from the domain package; only the
        // final amount is the transaction's own field.
        logger("- Amount tip:         %s", result.amountTip)
        logger("- Amount without tip: %s", result.amountWithoutTip)
        logger("- Amount added:       %s", result.amountAdded)
        logger("- Amount subtotal:    %s", result.amountSubtotal)
        logger("- Amount final:       %s", result.amount)
    }
}
