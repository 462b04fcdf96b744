/*
 * Settles a request without locking. A request whose state is not final is enqueued and the
 * resulting StateUpdate is returned. A final one optionally has its pending work failed with the
 * given failure, and null is returned.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RequestState

class FinalizeRequest(private val request: ManagedRequest, private val processor: RequestProcessor, private val shouldFail: Boolean, private val failure: FailureImpl) : () -> StateUpdate? {
    override fun invoke(): StateUpdate? {
        with(request) {
            if (!state.final)
                // For example, a CREATED request is enqueued as NOT_PROCESSED, and any other
                // non-final state is enqueued as FAILED.
                return processor.enqueueRequest(this, if (state == RequestState.CREATED) RequestState.NOT_PROCESSED else RequestState.FAILED)
            if (shouldFail)
                processor.failPending(this, failure)
        }
        return null
    }
}
