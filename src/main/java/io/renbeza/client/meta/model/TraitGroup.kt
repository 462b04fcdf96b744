/*
 * An ordered list of TraitMaps that also carries its own traits. Iteration walks the list, and
 * equality and hashing depend on list order and on the trait names.
 */
package io.renbeza.client.meta.model

import java.util.LinkedList
import java.util.Objects

open class TraitGroup(templates: Collection<TraitMap> = setOf(), vararg traits: Trait) : TraitMap(*traits), Iterable<TraitMap> {

    /**
     * Copied into a new LinkedList, so later changes to the passed collection do not show here;
     * the list itself stays mutable.
     */
    val items: MutableList<TraitMap> = LinkedList(templates)

    override fun equals(other: Any?): Boolean {

        return when (other) {

            is TraitGroup -> {

                (other === this) || (this.items == other.items && this.traits == other.traits)

            }

            else -> false

        }

    }

    override fun hashCode(): Int = Objects.hash(items, traits)

    final override fun iterator() = items.iterator()

    override fun toString() = if (traits.isEmpty()) "$items" else "$items+${traits.keys}"

}
