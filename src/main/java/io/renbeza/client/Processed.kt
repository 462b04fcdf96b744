/*
 * Describes a processed request as an Output. It covers the originating action and ids, state and
 * failure, durations, completion, processor and callback statistics.
 */
package io.renbeza.client

import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.meta.CallbackStats

interface Processed : Output {

    val action: Class<out Action<*>>
    val requestId: String
    val requestCode: Long?

    val state: RequestState
    val failure: Failure

    val duration: Long?
    val durationTotal: Long?

    val completed: Long
    val processor: PaymentProcessor

    val transactionRequestId: String?

    val respStats: CallbackStats
    val execStats: CallbackStats
    val waitStats: CallbackStats

    val cancellable: Boolean
    /**
     * Gives transactionRequestId only when cancellable is true and null otherwise, so a non-null
     * result means cancellation is possible.
     */
    fun cancellable() = transactionRequestId.takeIf { cancellable }

    override fun immutable(): Boolean

    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

}
