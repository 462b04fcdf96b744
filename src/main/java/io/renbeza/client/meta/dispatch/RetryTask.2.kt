/*
 * Deferred task that passes a failure to dispatchFailure. The first flag is the inverse of
 * isGripException and the last flag equals it, so exactly one of the two is true.
 */
package io.renbeza.client.meta.dispatch

internal class RetryTask2(
        private val processor: RequestDispatcher,
        private val managed: ManagedRequest,
        private val failure: FailureImpl,
        private val isGripException: Boolean
) : () -> Unit {

    override fun invoke() {
        processor.dispatchFailure(managed, null, failure, !isGripException, null, false, isGripException);
    }

}
