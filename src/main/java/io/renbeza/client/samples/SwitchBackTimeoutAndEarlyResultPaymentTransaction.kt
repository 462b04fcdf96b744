/*
 * Payment callback that asks for an early result and prints the receipt as soon as that early
 * result arrives. onResult logs whatever it receives and prints a receipt when the result has one;
 * onSuccess and onFailure only log. printReceipt logs a fixed header and then the formatted
 * receipt.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Receipt
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction

internal class SwitchBackTimeoutAndEarlyResultPaymentTransaction(override val amount: Amount, private val logger: Logger) : PaymentTransaction {

    fun printReceipt(receipt: Receipt) {
        logger("PRINT RECEIPT IN BACKGROUND")
        logger(receipt.format())
    }

    /**
     * Set to true for every instance.
     */
    override val earlyResult = true

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val message = if(request == null) {
            "Could not get request id for payment: %s"
        } else {
            "Could not process payment: $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onResult(request: Request?, result: Transaction?, failure: Failure?) {
        // The request, result and failure may each be null; a missing result or failure is shown
        // as "no result" or "no failure".
        logger("Payment processing early result: %s -> (%s, %s)", request, result ?: "no result", failure ?: "no failure")
        // Printing happens here only, so onSuccess does not print the receipt a second time.
        result?.receipt?.apply {
            printReceipt(this)
        }
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed payment: %s -> %s: %s -> %s", request, result.store, result.amount, result)
    }
}
