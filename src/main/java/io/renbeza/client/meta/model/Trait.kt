/*
 * The base of all traits. Each trait has a name that serves as its identity and an order used for
 * sorting, and the companion constants name the known traits. Subclasses of NamedTrait count as
 * styles, which changes how toString prints them.
 */
package io.renbeza.client.meta.model

import kotlin.math.sign

abstract class Trait(val name: String, val order: Int, private val unknown: Boolean = false) : Comparable<Trait> {

    companion object {

        const val FORMAT = "format"
        const val PAD_START = "padstart"
        const val PAD_END = "padend"
        const val MASK_START = "maskstart"
        const val MASK_END = "maskend"
        const val SPLIT = "split"
        const val FILL = "fill"

        const val BOLD = "bold"
        const val ITALIC = "italic"
        const val LARGE = "large"
        const val SMALL = "small"
        const val UPPERCASE = "uppercase"
        const val LOWERCASE = "lowercase"
        const val UNDERLINE = "underline"

        const val LEFT = "left"
        const val RIGHT = "right"
        const val CENTRE = "centre"

        const val VARIABLE = "var"
        const val FUN = "fun"
        const val UNKNOWN = "unknown"

        const val LOCALE = "locale"

        const val REMOVE = "remove"
        const val EXCLUDE = "exclude"
        const val INCLUDE = "include"
        const val OPTIONAL = "optional"
        const val MANDATORY = "mandatory"
        const val DEFAULT = "default"
        const val MERGE = "merge"

    }

    /**
     * Ranks by order alone and gives -1, 0 or 1; traits that share an order, such as the two case
     * traits at 410, compare as 0.
     */
    override fun compareTo(other: Trait) = (order - other.order).sign

    val isStyle: Boolean
        get() = this is NamedTrait

    val isNotStyle: Boolean
        get() = !isStyle

    /**
     * Identity rests on the name only, so two FormatTraits with different text are equal.
     */
    override fun equals(other: Any?): Boolean {

        if (other !is Trait) return false

        if (other === this) return true

        return this.name == other.name

    }

    override fun hashCode(): Int = name.hashCode()

    open val isUnknown: Boolean
        get() = unknown

    /**
     * Unknown traits print as !name, other non-styles print in parentheses such as (fun), and
     * styles print bare such as italic.
     */
    override fun toString(): String {

        return if (isUnknown) {

            "!$name"

        } else if (isNotStyle) {

            "($name)"

        } else {

            name

        }
    }
}
