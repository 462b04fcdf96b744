/*
 * Finishes a request using whatever failure FailureUtil finds in the value, with the failure's own
 * value as the result and the failure itself as the outcome. When no failure is found,
 * fallbackValue becomes the result and the outcome falls back to fallbackState, then to the
 * request's current outcome. The final flag is passed through unchanged.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure
import io.renbeza.client.FailureUtil

internal class ResolveFailureResult(
        private val value: Any?,
        private val processor: RequestProcessor,
        private val request: ManagedRequest,
        private val fallbackValue: Any?,
        private val fallbackState: Any?,
        private val final: Boolean)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        val failure: Failure? = FailureUtil.failure(value)
        finishRequest(request, failure?.value ?: fallbackValue, failure ?: fallbackState ?: request.outcome, final)
    }

}
