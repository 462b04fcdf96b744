/*
 * A Privilege constant known only by its name, with a companion registry that maps Privileges
 * values by name.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.Privilege
import io.renbeza.client.Privileges

/** @see Privilege */
internal class PrivilegeMeta(name: String) : NamedConstant(name), Privilege {

    /* static ======= */

    companion object: MetaRegistry<Privilege> {
        /**
         * On duplicate names associateBy keeps the later value.
         */
        @JvmField private val privilegesByName = Privileges.values().associateBy { it.name }
        override val valuesByName get() = privilegesByName
    }
}
