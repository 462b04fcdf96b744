/*
 * Passes the action, completion, transaction request id and non-null result to the processor's
 * dispatchFinal with false as the last argument. OnRequestObtained uses it when a handler exists
 * and a result or registration failure is present.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action

internal class ResumeRequestAction(
        private val processor: RequestProcessor,
        private val action: Action,
        private val completion: Completion?,
        private val transactionRequestId: Long?,
        private val result: Any)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        dispatchFinal(action, completion, transactionRequestId, result, false)
    }

}
