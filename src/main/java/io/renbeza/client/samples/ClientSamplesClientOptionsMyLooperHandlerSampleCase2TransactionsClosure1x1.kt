/*
 * Handles the transactions request and moves the sample on. Both outcomes log with tag 2 and then
 * post the same runnable to postHandler, so the next step is queued whatever the result.
 */
package io.renbeza.client.samples

import android.os.Handler
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.GetTransactions

/**
 * Logs the outcome of the transactions request and then posts the next step to the given handler.
 */
class ClientSamplesClientOptionsMyLooperHandlerSampleCase2TransactionsClosure1x1(
    private val log: (Int, String, Any?, String, Handler) -> Logger,
    private val handler: Handler,
    private val postHandler: Handler,
    private val runnable: Runnable

) : GetTransactions {


    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        this.log(2, "requestFor", this.handler, "onFailure", this.handler)
        // Posting queues the runnable on postHandler's looper instead of running it inside this
        // callback.
        this.postHandler.post(this.runnable)
    }

    override fun onSuccess(request: Request, result: List<Transaction>) {
        this.log(2, "requestFor", this.handler, "onSuccess", this.handler)
        // Success continues exactly like failure, so the chain never stops at this step.
        this.postHandler.post(this.runnable)
    }


}
