/*
 * Exposes a list of Trait blocks with a TraitGroup, iterating over Trait values.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.Trait
import io.renbeza.client.meta.model.TraitGroup

interface Blocks : Iterable<Trait> {

    val group: TraitGroup

    val blocks: List<Trait>

}
