/*
 * Predicate that passes a non-null string differing from the failure's callback id as text; null
 * never passes.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure

internal class FailureCallbackIdFilter(private val failure: Failure) : (String?) -> Boolean {
    override fun invoke(other: String?): Boolean =
        when (other) {
            null -> false
            else -> other != failure.callbackId?.toString()
        }
}
