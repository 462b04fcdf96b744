package io.renbeza.client.meta.dispatch

/**
 * Permission that no [RenbezaCapabilities] object can satisfy.
 */
object NoPrivilege : Pickable {

    /**
     * Always false, whatever the capabilities.
     */
    override fun accepts(capabilities: RenbezaCapabilities): Boolean {
        return false
    }

    /**
     * Size 0, the value of SIZE.
     */
    override val size: Int
        get() = SIZE

    override fun toString(): String {
        // Printed as "!privilege", a negated privilege.
        return "!privilege"
    }

    /**
     * The size of this privilege.
     */
    const val SIZE = 0

}
