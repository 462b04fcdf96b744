package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility

/**
 * An [Aid] as an acquirer terminal accepts it.
 */
interface AcquirerAid {
    /**
     * The [aid] is always set; [acquirerTerminal] and [processor] may be `null`.
     */
    val aid: Aid
    val priority: Int
    val compatibility: ClientCompatibility
    val acquirerTerminal: AcquirerTerminal?
    val processor: PaymentProcessor?
}
