/*
 * Deferred task that passes a stored failure to the dispatcher's dispatchFailure, with the first
 * flag set to true.
 */
package io.renbeza.client.meta.dispatch

internal class CompleteTask(private val processor: RequestDispatcher, private val managed: ManagedRequest, private val failure: FailureImpl) : () -> Unit {

    override fun invoke() {
        processor.dispatchFailure(managed, null, failure, true, null, false, false);
    }

}
