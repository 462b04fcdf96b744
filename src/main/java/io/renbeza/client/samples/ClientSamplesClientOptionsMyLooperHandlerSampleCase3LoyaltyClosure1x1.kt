/*
 * Acts as a loyalty transaction for a fixed amount of 256 and logs every callback with tag 3. The
 * currency comes from CapabilitiesUtil.defaultCurrency, which is given the client's capabilities
 * and "DKK". Success and failure both start the thread held in the shared reference, so the next
 * stage begins only after this transaction ends. By then the reference must hold a thread that has
 * not been started.
 */
package io.renbeza.client.samples

import android.os.Handler
import io.renbeza.client.Action
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestOptions
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.transaction.LoyaltyTransaction
import java.util.concurrent.atomic.AtomicReference

/**
 * Loyalty transaction that logs each callback and starts the next thread once the transaction has completed.
 */
class ClientSamplesClientOptionsMyLooperHandlerSampleCase3LoyaltyClosure1x1(client: Client,

                                    private val log: (Int, String, Any?, String, Handler) -> Logger,
                                    private val handler: Handler,
                                    private val thread: AtomicReference<Thread?>

) : LoyaltyTransaction, RequestHandler {

    /**
     * The amount is computed once at construction, so capabilities that change later do not change
     * it.
     */
    override val amount: Amount = DomainUtil.amountOf(256L, CapabilitiesUtil.defaultCurrency(client.clientManager.capabilities, "DKK"))
    override val processingUpdates: Boolean = true

    override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        this.log(3, "requestFor", this.handler, "onAmount", this.handler)
        // This replies with the same fixed amount instead of one derived from the short-lived
        // loyalty token, which is not kept.
        response(request, this.amount)
    }

    /**
     * The cast below throws if the reference is still null, and start throws if that thread is
     * already running or finished.
     */
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        this.log(3, "requestFor", this.handler, "onFailure", this.handler)
        (this.thread.get() as Thread).start()
    }

    override fun onProcessing(request: Request, update: String) {
        this.log(3, "requestFor", this.handler, "onProcessing", this.handler)
    }

    override fun onRequestOptions(request: Request, options: RequestOptions) {
        this.log(3, "requestFor", this.handler, "onRequestOptions", this.handler)
    }

    /**
     * Success starts the same thread as failure, so the next stage does not depend on the outcome.
     */
    override fun onSuccess(request: Request, result: Transaction) {
        this.log(3, "requestFor", this.handler, "onSuccess", this.handler)
        (this.thread.get() as Thread).start()
    }


}
