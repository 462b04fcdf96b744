package io.renbeza.client.meta.dispatch

import io.renbeza.client.ClientUtil
import io.renbeza.client.Outcome

internal object OutcomeFactory {
    @Suppress("UNCHECKED_CAST")
    fun <T> outcomeOf(type: Class<T> = Any::class.java as Class<T>, throwable: Throwable?): Outcome<T> =
        ClientUtil.outcomeOf(type, failure = FailureFactory.fromReason(throwable))
}
