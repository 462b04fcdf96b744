/*
 * Holds a style state name with a negation flag, exposing the flag through StyleState and printing
 * negated states with a leading "!".
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.model.StyleSpec.StyleState

/**
 * A named state, optionally negated.
 */
data class NamedState(
    override val name:  String,
    private val negated: Boolean,
) : StyleState {

    override val isNegated: Boolean
        get() {
            return negated
        }

    override fun toString(): String {
        // A negated state named "paid" prints as "!paid"; otherwise the bare name is printed.
        return if (negated) "!$name" else name
    }


}
