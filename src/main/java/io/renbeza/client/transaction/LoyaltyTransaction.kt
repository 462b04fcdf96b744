/*
 * Starts a loyalty purchase for an amount and returns the Request produced by buildRequest. The
 * static call wraps its arguments in an anonymous BlockingAction that also handles request and
 * abort events, and passes it to buildRequest with the process flag. While the request runs,
 * amount queries go to the separately supplied LoyaltyTransactionOnAmount. Card data, request,
 * abort, success and failure reach the caller's callback.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.buildRequest
import io.renbeza.client.onAbort
import io.renbeza.client.onCardData
import io.renbeza.client.onRequest

@Require(privileges = [Privileges.PURCHASE])
interface LoyaltyTransaction : CardTransactionAction<Transaction>, LoyaltyTransactionOnAmount {

    /**
     * Amount has no default and must be supplied, while every other field falls back to null.
     */
    val amount: Amount
    val scheme: Scheme? get() = null
    val posReferenceNumber: String? get() = null
    val tipping: Tipping? get() = null
    val surcharge: Boolean? get() = null
    /**
     * Storing the card needs the STORE_CARD privilege on top of PURCHASE, and this applies both to
     * this property and to the matching call parameter.
     */
    @Require(privileges = [Privileges.STORE_CARD])
    val storeCard: StoreCard? get() = null

    /**
     * Left abstract so every implementation must answer the amount query itself.
     */
    override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>)

    /**
     * Forwards to the inherited onCardData, while the anonymous action in call replaces it so that
     * card data reaches the caller's callback.
     */
    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) = super.onCardData(request, type, cardData)

    companion object Caller : Action.Caller {

        @Require(privileges = [Privileges.PURCHASE])
        @JvmStatic @JvmOverloads fun call(manager: TransactionManager,
                   amount: Amount,
                   scheme: Scheme? = null,
                   posReferenceNumber: String? = null,
                   @Require(privileges = [Privileges.STORE_CARD]) storeCard: StoreCard? = null,
                   surcharge: Boolean? = null,
                   tipping: Tipping? = null,
                   process: Boolean? = true,
                   requestCode: Long? = null,
                   onAmount: LoyaltyTransactionOnAmount,
                   callback: CallerCallback<Transaction>
        ): Request {
            return manager.buildRequest(requestCode, process, object : BlockingAction<Transaction>(), LoyaltyTransaction, RequestHandlerOnRequest, RequestHandlerOnAbort {
                override val amount: Amount get() = amount
                override val scheme: Scheme? get() = scheme
                override val posReferenceNumber: String? get() = posReferenceNumber
                override val surcharge: Boolean? get() = surcharge
                override val tipping: Tipping? get() = tipping
                override val storeCard: StoreCard? get() = storeCard

                // Amount queries bypass the callback and go to the onAmount handler, which answers
                // through response.
                override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) = onAmount.onAmount(request, loyaltyToken, response)

                // The abort is forwarded unchanged, including the response the request was
                // awaiting.
                override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
                    callback.onAbort(request, aborted, failure, awaitedResponse)
                }

                override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
                    callback.onCardData(request, type, cardData)
                }

                override fun onRequest(request: Request) = callback.onRequest(request)

                // Base failure handling runs before the caller hears about the failure, and the
                // callback receives the failure as its second argument.
                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    super<BlockingAction>.onFailure(manager, request, failure)

                    // pass on any transaction carried by the failure
                    callback.invoke(failure[Transaction::class.java], failure)
                }

                // Success passes null as the failure, so the callback can tell the two outcomes
                // apart by its second argument.
                override fun onSuccess(request: Request, result: Transaction) {
                    callback(result, null)
                }

                // Store-card, surcharge and tipping appear only when set; with just an amount the
                // detail ends "; scheme: default; pos-ref-number: none".
                override fun toString(): String = callAction("LoyaltyTransaction.call", requestCode, "amount: $amount; scheme: ${scheme ?: "default"}; pos-ref-number: ${posReferenceNumber ?: "none"}${if (storeCard != null) "; " + "store-card: " + storeCard else ""}${if (surcharge != null) "; surcharge: " + surcharge else ""}${if (tipping != null) "; tipping: " + tipping else ""}")
            })
        }

    }

}
