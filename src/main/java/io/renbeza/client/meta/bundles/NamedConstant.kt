/*
 * Base class for constants created for unrecognised names; these are compared by identity and
 * printed with a leading asterisk.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.meta.util.Named

abstract class NamedConstant(override val name: String) : Named {
    val unknown = true
    override fun equals(other: Any?) = this === other
    override fun hashCode() = name.hashCode()
    override fun toString() = "*$name"
}
