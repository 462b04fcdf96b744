/*
 * Factory helpers, exposed to Java under the Traits facade, that build states, style specs,
 * template groups, text templates, trait groups and field templates. Most of them only pass their
 * arguments to the matching constructor. toState and allowsState hold the state logic.
 */
@file:JvmName("Traits")
@file:JvmMultifileClass

package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.TransactionStatus
import io.renbeza.client.meta.model.StyleSpec.StyleState
import java.util.Locale

/**
 * Trims and uppercases the name with Locale.US, and an empty result throws. It then tries
 * TransactionStatus.valueOf. A match is returned as it is, or as a negated NamedState of its name.
 * Any failed lookup falls back to NamedState of the normalised text, so ' abc ' becomes
 * NamedState("ABC", negated) when no constant ABC exists.
 */
@JvmOverloads
fun toState(name: String, negated: Boolean = false): StyleState {

    val s = name.trim().uppercase(Locale.US)

    require(s.isNotEmpty()) { "!state" }

    try {

        val b = TransactionStatus.valueOf(s)

        return if (negated) NamedState(b.name, true) else b

    } catch (e: Exception) {

        return NamedState(s, negated)

    }
}

fun withStates(b: StyleSpec, states: Set<StyleState>): StyleSpec {

    return StyleSpec(b.name, states, *b.traits.values.toTypedArray())

}

fun newBlock(name: String, vararg traits: Trait): StyleSpec {

    return StyleSpec(name, *traits)

}

fun groupBlocks(block: StyleSpec, template: TraitMap, vararg templates: TraitMap): TemplateGroup {

    return groupBlocks(block, template, templates, indexed = true)

}

/**
 * The resulting list holds the block first, then template, then the rest in the order given.
 */
fun groupBlocks(block: StyleSpec, template: TraitMap, templates: Array<out TraitMap>, indexed: Boolean = true): TemplateGroup {

    return TemplateGroup(indexed, listOf(block, template) + templates.toList())

}

fun groupTemplates(template: TraitMap, vararg templates: TraitMap): TemplateGroup {

    // The named indexed argument makes this call resolve to the overload below rather than to
    // itself.
    return groupTemplates(template, *templates, indexed = true)

}

fun groupTemplates(template: TraitMap, vararg templates: TraitMap, indexed: Boolean = true): TemplateGroup {

    return TemplateGroup(indexed, listOf(template) + templates.toList())

}

fun newText(text: Char, trait: Trait, mandatory: Boolean = true): TextTemplate {

    return if (mandatory) TextTemplate("$text", MandatoryTrait, trait) else TextTemplate("$text", trait)

}

fun newText(text: Char, mandatory: Boolean = true): TextTemplate {

    return if (mandatory) TextTemplate("$text", MandatoryTrait) else TextTemplate("$text")

}

/**
 * Skips prepending MandatoryTrait when one is already present; the in check uses equality by name.
 */
fun newText(text: CharSequence, vararg traits: Trait, mandatory: Boolean = true): TextTemplate {

    return if (mandatory) {

        if (MandatoryTrait in traits) {

            TextTemplate(text, *traits)

        } else {

            TextTemplate(text, *arrayOf(MandatoryTrait, *traits))

        }

    } else {

        TextTemplate(text, *traits)

    }

}

/**
 * Returns false for a null spec. A TransactionStatus is checked against optionalStates, and any
 * other state against requiredStates. An empty set or a null state allows the state. A negated
 * state passes only when it is absent from requiredStates, and a plain state passes only when
 * present.
 */
fun allowsState(b: StyleSpec?, state: StyleState?): Boolean {

    if (b == null) return false

    val optional = state is TransactionStatus

    if ((if (optional) b.optionalStates else b.requiredStates).isEmpty() || state == null) return true

    return if (optional) state in b.optionalStates else {

        if (state.isNegated) state !in b.requiredStates else state in b.requiredStates

    }
}

fun withState(b: StyleSpec, state: StyleState): StyleSpec {

    return withStates(b, setOf(state))

}

fun newGroup(first: TraitMap, second: TraitMap, third: TraitMap, fourth: TraitMap, fifth: TraitMap, vararg traits: Trait): TraitGroup {
    return TraitGroup(listOf(first, second, third, fourth, fifth), *traits)
}

fun newGroup(first: TraitMap, second: TraitMap, third: TraitMap, fourth: TraitMap, vararg traits: Trait): TraitGroup {
    return TraitGroup(listOf(first, second, third, fourth), *traits)
}

fun newGroup(first: TraitMap, second: TraitMap, third: TraitMap, vararg traits: Trait): TraitGroup {
    return TraitGroup(listOf(first, second, third), *traits)
}

fun newGroup(first: TraitMap, second: TraitMap, vararg traits: Trait): TraitGroup {
    return TraitGroup(listOf(first, second), *traits)
}

/**
 * newField and newFlaggedField differ only in the boolean they pass to FieldTemplate.
 */
fun newField(field: String, vararg traits: Trait): FieldTemplate = FieldTemplate(field, false, *traits)

fun newFlaggedField(field: String, vararg traits: Trait): FieldTemplate = FieldTemplate(field, true, *traits)
