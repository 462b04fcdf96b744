/*
 * Passes a string only for a local failure whose code, as text, differs from it.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure

internal class FailureCodeFilter(private val failure: Failure) : (String?) -> Boolean {
    override fun invoke(other: String?): Boolean =
        failure.isLocal && other != "${failure.code}"
}
