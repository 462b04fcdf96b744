/*
 * A TraitMap that also carries text, storing null text as empty; toString shows the text and then
 * the sorted trait names, as in 'Total'+[format, mandatory].
 */
package io.renbeza.client.meta.model

import java.util.Objects

class TextTemplate @JvmOverloads constructor(text: CharSequence? = null, vararg traits: Trait) : TraitMap(*traits) {

    var text: String = text?.toString() ?: ""

    /**
     * Traits compare by name only, so two templates whose traits differ only in their values are
     * still equal.
     */
    override fun equals(other: Any?): Boolean {

        return when (other) {

            is TextTemplate -> {

                (other === this) || (this.text == other.text && this.traits == other.traits)

            }

            else -> false

        }

    }

    override fun hashCode(): Int = Objects.hash(text, traits)

    override fun toString(): String = if (traits.isEmpty()) "'$text'" else "'$text'+${traits.keys}"

}
