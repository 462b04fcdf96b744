/*
 * Passes any string, null included, that differs from the failure's version.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure

internal class FailureVersionFilter(private val failure: Failure) : (String?) -> Boolean {
    override fun invoke(other: String?): Boolean =
        other != failure.version
}
