/*
 * The base holder of traits, keyed by name in a TreeMap. Keys sort alphabetically, and a repeated
 * name keeps the last trait given.
 */
package io.renbeza.client.meta.model

import java.util.SortedMap
import java.util.TreeMap

abstract class TraitMap(vararg traits: Trait) {

    val traits: SortedMap<String, Trait> = TreeMap<String, Trait>().apply { putAll(traits.associateBy { it.name }) }

    fun containsTrait(trait: Trait): Boolean = hasTrait(trait.name)

    /**
     * Checks left, then right, then centre, and returns the first one present.
     */
    fun getAlignment(): Trait? = getTrait(Trait.LEFT) ?: getTrait(Trait.RIGHT) ?: getTrait(Trait.CENTRE)

    fun hasTrait(name: String): Boolean = getTrait(name) != null

    fun getTrait(name: String): Trait? = traits[name]

}
