/*
 * Builds an Outcome carrying the failure that Errors.failureOf derives from a throwable; the type
 * defaults to Any.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.outcomeOf
import io.renbeza.client.Outcome

object OutcomeFactory {
    @Suppress("UNCHECKED_CAST")
    fun <T> outcomeOf(type: Class<T> = Any::class.java as Class<T>, throwable: Throwable?): Outcome<T> =
        outcomeOf(type, failure = Errors.failureOf(throwable))
}
