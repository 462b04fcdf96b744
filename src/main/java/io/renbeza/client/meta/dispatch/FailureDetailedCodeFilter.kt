/*
 * Passes a string only when the failure's cause is local and its detailed code, as text, differs.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure

internal class FailureDetailedCodeFilter(private val failure: Failure) : (String?) -> Boolean {
    override fun invoke(other: String?): Boolean =
        failure.isLocalCause && other != "${failure.detailedCode}"
}
