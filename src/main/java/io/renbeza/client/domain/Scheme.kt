package io.renbeza.client.domain

import io.renbeza.client.notAvailable

/**
 * A card scheme definition for brand management.
 *
 * @param id The unique scheme identifier (e.g. `0x41`)
 * @param name The human readable name (optional)
 */
class Scheme(val id: Int, val name: String?) {

    /**
     * NO_SCHEME stands for id 0. Using of() keeps id 0 mapped to that one shared instance.
     */
    companion object {

        @JvmField
        val NO_SCHEME: Scheme = Scheme(0, "N/A")

        /**
         * Returns [NO_SCHEME] for id `0`, otherwise creates a new scheme based on [id] and optional [name].
         */
        @JvmStatic
        @JvmOverloads
        fun of(id: Int, name: String? = null): Scheme {
            // For id 0 the name argument is ignored, so of(0, "X") returns a scheme named "N/A".
            return when (id) {
                0 -> NO_SCHEME
                else -> Scheme(id, name)
            }
        }
    }

    /**
     * Compares two schemes for equality (i.e. same ID)
     */
    override fun equals(other: Any?): Boolean {
        // Equality looks only at id, so Scheme(65, "A") equals Scheme(65, null). This agrees with
        // hashCode, which also uses only id.
        return when {
            other !is Scheme -> false
            // The type check runs first, so a null or non-Scheme argument is false before the
            // identity test.
            other === this -> true
            else -> id == other.id
        }
    }

    /**
     * A unique integer number based on [id].
     */
    override fun hashCode(): Int = id.hashCode()

    /**
     * The string representation of a [Scheme], i.e. colon separated id and name if any (or just the id itself
     * if no name is available).
     */
    override fun toString(): String = when {
        // When the name is not available only the id is printed, for example "65". With a name it
        // prints "65:Visa".
        name.notAvailable() -> id.toString()
        else -> "$id:$name"
    }
}
