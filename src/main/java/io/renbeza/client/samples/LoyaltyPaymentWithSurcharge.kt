/*
 * Logs the callbacks of a loyalty payment that carries a surcharge flag. onAmount answers the
 * loyalty-token callback with amount / 2, using Amount's own division operator. onFailure adds a
 * readable reason for the surcharge failure code. onSuccess breaks the finished Transaction into
 * its surcharge-related amounts and the loyalty token. The nullable surcharge flag is only exposed
 * to the LoyaltyTransaction contract, and this class never reads it.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountSurcharge
import io.renbeza.client.domain.amountWithoutSurcharge
import io.renbeza.client.transaction.LoyaltyTransaction

class LoyaltyPaymentWithSurcharge(
    override val amount: Amount,
    override val surcharge: Boolean?,
    private val logger: Logger,
    private val label: String
) : LoyaltyTransaction {

    override fun onAmount(request: Request, loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        val loyaltyAmount = amount / 2
        logger("Incoming loyalty token for loyalty payment %s surcharge: %s -> (%s, %s, %s, %s, %s)",
            label, request,
            loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, loyaltyToken.acquirerAid)
        // The same request is handed back with the reduced amount, after the token fields have
        // been logged.
        response.invoke(request, loyaltyAmount)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val compatibility = request?.options?.compatibility ?: "default"
        // label and compatibility are interpolated into the template, so in either branch the
        // logger gets failure as the only %s argument.
        val template = if (request == null) {
            "Could not get request id for loyalty payment $label surcharge: %s"
        } else {
            val reason = when (failure.code) {
                // Only code 1600 gets a fixed description, and every other code uses
                // failure.message.
                1600 -> "surcharge not confirmed"
                else -> failure.message
            }
            "Could not process loyalty payment $label surcharge and $compatibility compatibility, failure: ${failure.code} -> $reason; $request -> %s"
        }
        logger(failure.asFailureException(request), template, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        val compatibility = request.options.compatibility
        val amountWithoutSurcharge = result.amountWithoutSurcharge
        val amountSurcharge = result.amountSurcharge
        
        // The tuple lists the surcharge amount before the amount without surcharge, which is the
        // reverse of the detail lines below.
        logger("Processed loyalty payment %s surcharge and %s compatibility: %s -> (%s, %s) = %s",
            label,
            compatibility,
            request,
            amountSurcharge,
            amountWithoutSurcharge,
            result)
        
        logger("- Amount without surcharge:    %s", amountWithoutSurcharge)
        logger("- Surcharge amount:            %s", amountSurcharge)
        logger("- Surcharge in the minor unit: %s", result.surcharge)
        logger("- Final amount:                %s", result.amount)

        val loyaltyToken = result.loyaltyToken
        // A missing loyalty token is logged as "not available" instead of null.
        logger("Loyalty token with %s compatibility: %s -> %s", compatibility, request, loyaltyToken ?: "not available")
        
    }
    
}
