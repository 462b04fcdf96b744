/*
 * Handler that reads the request's transaction options, logs the token's application id next to
 * the requested application ids, and returns the fixed amount given at construction.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.transaction.TransactionRequestOptions

private class LoyaltyTransactionWithApplicationIdsAndCardSelectionSampleLambda(
    private val logger: Logger,
    private val amount: Amount
) {
    suspend operator fun invoke(request: Request, loyaltyToken: LoyaltyToken): Amount {
        // Throws ClassCastException if the options are not TransactionRequestOptions.
        val options = request.options() as TransactionRequestOptions
        logger("Incoming loyalty token for specific application id: %s -> %s: %s", loyaltyToken.aid,
            options.applicationIds, request)
        return amount
    }
}
