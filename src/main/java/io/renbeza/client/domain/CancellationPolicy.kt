package io.renbeza.client.domain

/**
 * Until when a transaction can be cancelled.
 */
interface CancellationPolicy {
    /**
     * Any of [latest], [interval] and [deadline] may be `null`.
     */
    val latest: Long?
    val interval: Long?
    val deadline: Deadline?
    val processor: PaymentProcessor?
    val derived: Boolean

    /**
     * A daily deadline at [hour]:[minute].
     */
    interface Deadline {
        val hour: Int
        val minute: Int
    }
}
