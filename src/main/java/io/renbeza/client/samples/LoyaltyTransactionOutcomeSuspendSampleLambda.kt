/*
 * Suspending loyalty handler: it logs the coroutine context it runs in, casts the request's action
 * to a loyalty transaction, logs the token's fields and answers with half the transaction amount.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.transaction.LoyaltyTransaction
import kotlin.coroutines.coroutineContext

private class LoyaltyTransactionOutcomeSuspendSampleLambda(private val logger: Logger) {
    suspend operator fun invoke(request: Request, loyaltyToken: LoyaltyToken): Amount {
        logger("Coroutine context in 'LoyaltyTransactionOnAmountSuspend': %s", coroutineContext)
        // The `as` cast throws ClassCastException when the action is not a LoyaltyTransaction, so
        // nothing is returned for other requests.
        val transaction = request.action() as LoyaltyTransaction
        logger("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, loyaltyToken.token, loyaltyToken.scheme,
            loyaltyToken.partialPan, loyaltyToken.aid, loyaltyToken.acquirerAid)

        // Pays half of the transaction amount with the loyalty token
        return transaction.amount / 2
    }
}
