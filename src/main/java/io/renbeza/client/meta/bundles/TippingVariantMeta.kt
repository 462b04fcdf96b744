/*
 * A TippingVariant constant known only by its name, with a companion registry that maps
 * TippingVariants values by name.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.domain.TippingVariants

/** @see TippingVariant */
internal class TippingVariantMeta(name: String) : NamedConstant(name), TippingVariant {

    /* static ======= */

    companion object: MetaRegistry<TippingVariant> {
        @JvmField private val tippingVariantsByName = TippingVariants.values().associateBy { it.name }
        override val valuesByName get() = tippingVariantsByName
    }

    /**
     * A bare name carries no tipping amounts, so both values are always null.
     */
    override val beforeTap: Nothing? = null
    override val total: Nothing? = null
}
