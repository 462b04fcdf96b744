/*
 * Handles the batches request. On success and on failure it passes tag 4, "requestFor", the shared
 * thread's current value, the callback name and the handler to the log function. onFinal disposes
 * the client's manager.
 */
package io.renbeza.client.samples

import android.os.Handler
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.domain.Batch
import io.renbeza.client.transaction.GetBatches
import java.util.concurrent.atomic.AtomicReference

/**
 * Logs the outcome of the batches request and disposes the client manager once the request is final.
 */
class ClientSamplesClientOptionsMyLooperHandlerSampleBatchesClosure1x1(

    private val log: (Int, String, Any?, String, Handler) -> Logger,
    private val thread: AtomicReference<Thread?>,
    private val handler: Handler,

    private val client: Client

) : GetBatches, RequestHandlerOnFinal {


    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        // The thread is read at call time, so whatever was last stored in the shared reference is
        // what gets logged.
        this.log(4, "requestFor", this.thread.get(), "onFailure", this.handler)
    }

    /**
     * Disposal is placed here and not in onSuccess or onFailure, so neither of those callbacks
     * disposes the manager.
     */
    override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) {
        this.client.clientManager.dispose()
    }

    override fun onSuccess(request: Request, result: List<Batch>) {
        this.log(4, "requestFor", this.thread.get(), "onSuccess", this.handler)
    }


}
