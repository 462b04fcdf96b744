/*
 * Payment callback that logs the outcome and prints any receipt it can find. A receipt is printed
 * after a failure too, if the failure yields a Transaction that has one. On success it logs the
 * receipt's locale next to the POS and card holder locales from the request options, then the
 * formatted receipt text.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.TransactionRequestOptions

internal class ReceiptPaymentTransaction(override val amount: Amount, override val scheme: Scheme?, private val logger: Logger) : PaymentTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val message = if(request == null) {
            "Could not get request id for payment: %s"
        } else {
            "Could not process payment: $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
        // The safe calls skip the receipt lines when the failure holds no Transaction or the
        // Transaction has no receipt.
        failure.get(Transaction::class.java)?.receipt?.apply {
            logger("Receipt locale: %s -> %s", locale, requestId)
            logger(format())
        }
    }

    override fun onSuccess(request: Request, result: Transaction) {

        logger("Processed payment with localised receipt: %s -> %s: %s", request, result.store, result)

        val receipt = result.receipt
        if(receipt != null) {
            // The cast assumes the request was made with TransactionRequestOptions; with any other
            // options type it throws ClassCastException before any locale is logged.
            val options = request.options() as TransactionRequestOptions
            logger("Receipt locale:     %s -> %s", receipt.locale, receipt.requestId)
            logger("Pos locale:         %s", options.posLocale)
            logger("Card holder locale: %s", options.cardHolderLocale)
            // The formatted text is logged last, after the three locale lines.
            logger(receipt.format())
        }
    }
}
