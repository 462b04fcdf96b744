/*
 * isDigits walks the input by code point, so supplementary digits count, and it returns true for
 * empty input. hasKnownTrait is true for an empty map or for a map with at least one trait that is
 * not unknown.
 */
@file:JvmName("Traits")
@file:JvmMultifileClass

package io.renbeza.client.meta.model

import java.util.SortedMap

fun isDigits(sequence: CharSequence): Boolean {

    var index = 0

    while (index < sequence.length) {

        val codePoint = Character.codePointAt(sequence, index)

        if (!Character.isDigit(codePoint)) return false

        index += Character.charCount(codePoint)

    }

    return true

}

fun hasKnownTrait(map: SortedMap<String, Trait>): Boolean {

    return if (map.isEmpty()) true else (map.values.firstOrNull { !it.isUnknown } != null)

}
