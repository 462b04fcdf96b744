/*
 * Handles the callbacks of a single-transaction lookup. It supplies the request id it was built
 * with, and on completion logs either the failure or the receipt details. On success it compares
 * the receipt's locale with the optional sample locale and prints the locales from the request
 * options. It then renders the receipt twice: once in its standard format, and once through
 * format() with a width, false and '*'.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.TransactionRequestOptions
import java.util.Locale
import kotlin.math.max

class GetTransactionWithReceiptSampleTransaction(private val requestId: String, val sampleLocale: Locale?, val logger: Logger) : GetTransaction {

    override fun getRequestId(): String {
        return requestId
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // With no request, the template holds one %s for the failure. Otherwise the request is
        // interpolated into the template first, which again leaves one %s.
        logger.invoke(failure.asFailureException(request), if (request == null) "Could not get request id for get transaction: %s" else "Could not get transaction: $request -> %s", failure)
    }

    override fun onSuccess(request: Request, result: Transaction?) {
        if (result != null) {
            // The options must be TransactionRequestOptions, or this cast throws. The !! reads
            // below throw if they are null.
            val options = request.options() as TransactionRequestOptions?
            val receipt = result.receipt

            // The locale of the receipt
            val receiptLocale = receipt.getLocale()

            // A null sample locale always takes the plain branch. For example, sample fr_FR with
            // receipt en_US takes the mismatch branch.
            if (sampleLocale != null && sampleLocale != receiptLocale) {
                logger("Got transaction with localised receipt in different locale: %s -> %s -> %s (%s): %s", request, result, receiptLocale, sampleLocale, receipt)
            } else {
                logger("Got transaction with localised receipt: %s -> %s -> %s: %s", request, result, receiptLocale, receipt)
            }

            logger("Receipt locale:     %s -> %s", receiptLocale, receipt.requestId)
            logger("Pos locale:         %s", options!!.posLocale)
            logger("Card holder locale: %s", options!!.cardHolderLocale)
            logger("Sample locale:      %s", sampleLocale)

            // A missing acquirer and a missing processor both print "unknown". The custom format
            // after this uses a width of max(32, minimum width), so a minimum of 24 gives 32 and a
            // minimum of 40 gives 40.
            logger("Standard receipt format for %s processor: %s -> %s", if (result.getAcquirer()?.processor != null) result.getAcquirer()?.processor else "unknown", receipt.templateId, receipt.format())

            // Custom format with a width of at least 32 characters
            logger("Other receipt format: %s",
                    receipt.format(max(/* at least */ 32, receipt.getMinWidthInChars()), false, '*'))
        } else {
            logger("No such transaction: %s", request)
        }
    }

}
