package io.renbeza.client.meta.bundles

import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes

/** @see RenbezaKeyType */
internal class RenbezaKeyTypeMeta(name: String) : NamedConstant(name), RenbezaKeyType {

    /* static ======= */

    companion object: MetaRegistry<RenbezaKeyType> {
        /**
         * Built once from RenbezaKeyTypes; the last value wins if two names clash.
         */
        @JvmField private val keyTypesByName = RenbezaKeyTypes.values().associateBy { it.name }
        /**
         * Exposes the same map on every read, not a fresh copy.
         */
        override val valuesByName get() = keyTypesByName
    }
}
