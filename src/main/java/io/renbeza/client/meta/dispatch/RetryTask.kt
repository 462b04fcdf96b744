/*
 * Retries by passing a failure back to the processor as a non-immediate dispatch, keeping the
 * background flag given at creation; unlike ResendTask it takes any Request.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Request

/**
 * Retry task within dispatcher.
 */
internal class RetryTask(
    private val processor: RequestProcessor,
    private val request: Request,
    private val failure: FailureImpl,
    private val background: Boolean
) : () -> Unit {
    override fun invoke(): Unit = execute()
    fun execute() {
        processor.dispatchFailure(request, failure = failure, immediate = false, background = background)
    }
}
