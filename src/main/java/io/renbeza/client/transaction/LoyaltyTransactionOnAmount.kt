/*
 * Single-method callback through which a loyalty transaction asks for an amount for a loyalty
 * token, answering via response; being a fun interface, it can be given as a lambda.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.meta.ShortLived

fun interface LoyaltyTransactionOnAmount : Action.AwaitingCallbackMethod {
    fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>)
}
