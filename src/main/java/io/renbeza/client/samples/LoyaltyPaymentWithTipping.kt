/*
 * Logs the callbacks of a loyalty payment with tipping. onAmount answers the loyalty-token
 * callback with amount / 2. onFailure logs the failure with its code and message. onSuccess breaks
 * the finished Transaction into its tip-related amounts and the loyalty token. The tipping setting
 * is exposed only through the LoyaltyTransaction contract and is not read here, so logger and
 * label are the only other state used.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountAdded
import io.renbeza.client.domain.amountSubtotal
import io.renbeza.client.domain.amountTip
import io.renbeza.client.domain.amountWithoutTip
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component2
import io.renbeza.client.transaction.LoyaltyTransaction

class LoyaltyPaymentWithTipping(
    override val amount: Amount,
    override val tipping: Tipping,
    private val logger: Logger,
    private val label: String
) : LoyaltyTransaction {

    override fun onAmount(request: Request, loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        val loyaltyAmount = amount / 2
        logger("Incoming loyalty token for loyalty payment %s tipping: %s -> (%s, %s, %s, %s, %s)",
            label, request,
            loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, loyaltyToken.acquirerAid)
        // The same request is passed back with the reduced amount once the token fields are
        // logged.
        response.invoke(request, loyaltyAmount)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val compatibility = request?.options?.compatibility ?: "default"
        // There is no code-to-text table here, so the reason is always failure.message.
        val reason = failure.message
        // label, compatibility, code and reason are interpolated, which leaves one %s for the
        // logger to fill with failure.
        val template = if (request == null) {
            "Could not get request id for loyalty payment $label tipping: %s"
        } else {
            "Could not process loyalty payment $label tipping and $compatibility compatibility, failure: ${failure.code} -> $reason; $request -> %s"
        }
        logger(failure.asFailureException(request), template, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        val compatibility = request.options.compatibility
        logger("Processed loyalty payment %s tipping and %s compatibility: %s -> (%s, %s) = %s",
            label,
            compatibility,
            request,
            result.amountTip,
            result.amountWithoutTip,
            result)
        // tip is optional. When present, it is destructured into amount and employee through the
        // imported component1/component2. When absent, these two lines are skipped, while the
        // amount lines below are still logged.
        result.tip?.let { (tipAmount, employee) ->
            logger("- Tip:                %s", tipAmount)
            logger("- Employee:           %s", employee)
        }
        logger("- Amount tip:         %s", result.amountTip)
        logger("- Amount without tip: %s", result.amountWithoutTip)
        logger("- Amount added:       %s", result.amountAdded)
        logger("- Amount subtotal:    %s", result.amountSubtotal)
        logger("- Amount final:       %s", result.amount)

        val loyaltyToken = result.loyaltyToken
        // A missing loyalty token is logged as "not available" instead of null.
        logger("Loyalty token with %s compatibility: %s -> %s", compatibility, request, loyaltyToken ?: "not available")
        
    }
    
}
