/*
 * Supplies equals and hashCode helpers for Scheme based on id alone, so two schemes with the same
 * id match and hash alike.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.Scheme
import java.util.Objects

internal object SchemeEquality {
    fun schemeHash(scheme: Scheme): Int {
        return Objects.hash(scheme.id)
    }

    fun schemeEquals(scheme: Scheme, other: Any?): Boolean {
        if (other !is Scheme) return false
        if (scheme === other) return true
        return scheme.id == other.id
    }
}
