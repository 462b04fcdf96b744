package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.TransactionStatus
import java.util.Objects

/**
 * A style specification with a name, zero or more states and zero or more traits.
 *
 * States that are transaction statuses are kept apart from all other states.
 */
class StyleSpec(
    name: String?,
    states: Set<StyleState>,
    vararg traits: Trait
) : Immutable(*traits) {

    constructor(name: String? = null, vararg traits: Trait) : this(name, emptySet(), *traits)

    /**
     * Determines if state is one of the style's allowed states.
     */
    fun accepts(state: StyleState): Boolean {
        return allowsState(this, state)
    }

    /**
     * Resolved state.
     * */
    interface StyleState {
        val isNegated: Boolean
        val name: String
    }

    /**
     * A null name falls back to DEFAULT_NAME, so name is never null.
     */
    var name: String = name ?: DEFAULT_NAME
        set(value) {
            field = value
        }
    /**
     * Transaction statuses go here and every other state goes to requiredStates, so each state
     * lands in exactly one set. Linked sets keep the input order.
     */
    val optionalStates: Set<TransactionStatus> = states.filterIsInstanceTo(LinkedHashSet<TransactionStatus>())
    val requiredStates: Set<StyleState> = states.filterTo(LinkedHashSet<StyleState>()) { it is TransactionStatus == false }


    companion object {
        const val DEFAULT_NAME = "DEFAULT"
    }

    /**
     * Hashes the same four fields that equals compares, so equal specs give equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(name, optionalStates, requiredStates, traits)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is StyleSpec) return false
        if (other === this) return true
        return name == other.name &&
                optionalStates == other.optionalStates &&
                requiredStates == other.requiredStates &&
                traits == other.traits

    }

    override fun toString(): String {
        val p =
            if (optionalStates.isEmpty()) {
                if (requiredStates.isEmpty()) name else "$name+$requiredStates"
            } else {
                // With both sets filled, the transaction statuses print before the other states,
                // e.g. "n+[A]+[!b]".
                if (requiredStates.isNotEmpty()) "$name+$optionalStates+$requiredStates" else "$name+$optionalStates"
            }
        return if (traits.isEmpty()) p else p + "+"+ traits.keys
    }

}
