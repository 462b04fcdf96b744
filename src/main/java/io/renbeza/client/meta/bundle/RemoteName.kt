package io.renbeza.client.meta.bundle

import io.renbeza.client.meta.util.Named

/**
 * A `RemoteName` defines the name of a remote application bundle plus
 * an optional _variant_. The full name is the package name, followed by
 * `.variant` when the variant is not blank.
 */
class RemoteName(packageName: String, variant: String? = null) : Named {

    init {
        // The check runs on the untrimmed name; a blank name fails with IllegalArgumentException.
        require(packageName.isNotBlank())
    }

    private val packageName = packageName.trim()
    private val variant = variant?.trim() ?: ""
    /**
     * For example, package "a.b" with variant " x " gives "a.b.x"; a blank variant adds nothing.
     */
    private val fullName = this.packageName + when {
        this.variant.isNotBlank() -> ".${this.variant}"
        else -> variant?.trim() ?: ""
    }

    fun getPackageName(): String {
        return packageName
    }

    fun getVariant(): String {
        return variant
    }

    override val name: String
        get() = fullName

    override fun hashCode(): Int {
        // The hash uses the full name, which stays consistent with equals, since equals
        // compares full names.
        return fullName.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // equality is based on the type and name
        return when {
            other === this -> true
            other !is RemoteName -> false
            else -> fullName == other.fullName
        }
    }

    override fun toString(): String {
        return fullName
    }

}
