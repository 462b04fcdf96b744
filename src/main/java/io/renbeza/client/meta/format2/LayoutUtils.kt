/*
 * Provides punctuation character constants, text-direction checks for a locale, and helpers that
 * edit a TraitGroup's item list in place. The list helpers cast group.items to LinkedList, so they
 * need that concrete type and throw ClassCastException for any other list.
 */
@file:JvmName("TemplateApi")
@file:JvmMultifileClass

package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.TraitGroup
import io.renbeza.client.meta.model.TraitMap
import java.util.LinkedList
import java.util.Locale

const val AT = '@'
const val COLON = ':'
const val BRACKET_OPEN = '['
const val BRACKET_CLOSE = ']'
const val COMMA = ','
const val PAREN_OPEN = '('
const val PAREN_CLOSE = ')'
const val BRACE_OPEN = '{'
const val BRACE_CLOSE = '}'
const val ANGLE_OPEN = '<'
const val ANGLE_CLOSE = '>'
const val EQUALS = '='
const val PIPE = '|'
const val HASH = '#'

/**
 * A null locale, or any failure inside isRtl, counts as left-to-right here.
 */
fun isLtr(locale: Locale?): Boolean {
    return !isRtl(locale)
}

fun replaceTemplate(group: TraitGroup, old: TraitMap, template: TraitMap) {
    val items = group.items as LinkedList<TraitMap>
    // Only the first item equal to old is replaced; if old is absent, indexOf gives -1 and set
    // throws IndexOutOfBoundsException.
    items.set(items.indexOf(old), template)
}

fun addTemplate(group: TraitGroup, template: TraitMap): Boolean {
    // Appends at the end, while pushTemplate inserts at the front.
    return (group.items as LinkedList<TraitMap>).add(template)
}

fun pushTemplate(group: TraitGroup, template: TraitMap) {
    (group.items as LinkedList<TraitMap>).push(template)
}

fun isRtl(locale: Locale?): Boolean {
    try {
        return if (locale != null) {
            // Direction is judged only from the first character of the locale's display name in
            // that locale itself.
            when (Character.getDirectionality(locale.getDisplayName(locale)[0])) {
                Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> true
                else -> false
            }
        } else {
            false
        }
    } catch (_: Exception) {
        return false
    }
}
