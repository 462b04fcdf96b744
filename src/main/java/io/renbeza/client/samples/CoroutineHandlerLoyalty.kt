/*
 * A loyalty transaction whose callbacks each log the scope, the dispatcher and the current thread
 * name, which shows where each callback runs. onAmount logs the loyalty token and answers the
 * request with the transaction's fixed amount. onSuccess logs the resulting transaction and
 * onFailure logs the failure; neither does anything more.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.defaultCurrency
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountOf
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.transaction.LoyaltyTransaction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

private class CoroutineHandlerLoyalty(
    client: Client,
    private val log: Logger,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher
) : LoyaltyTransaction {

    /**
     * The value 256 in the currency that defaultCurrency returns when given "DKK"; it is computed
     * once, when the object is constructed.
     */
    override val amount = amountOf(256, client.clientManager.capabilities.defaultCurrency("DKK"))

    override fun onAmount(
        request: Request,
        @ShortLived loyaltyToken: LoyaltyToken,
        response: Action.Callback<Amount>
    ) {
        log(
            "Case 3: invoked on '%s: %s=%s', onAmount: %s",
            scope,
            dispatcher,
            Thread.currentThread().name,
            loyaltyToken
        )

        // The reply goes through the callback and reuses the same amount the transaction declares,
        // so the request and its answer match.
        response(request, amount)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        log(
            "Case 3: invoked on '%s: %s=%s', onSuccess: %s",
            scope,
            dispatcher,
            Thread.currentThread().name,
            result
        )
    }

    /**
     * The manager argument is not used; only the failure is logged.
     */
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        log(
            "Case 3: invoked on '%s: %s=%s', onFailure: %s",
            scope,
            dispatcher,
            Thread.currentThread().name,
            failure
        )
    }

}
