/*
 * Exposes FieldValue properties through top-level functions, trims text while optionally keeping
 * new lines, and copies a map of field values into a FieldValues.
 */
@file:JvmName("TemplateApi")
@file:JvmMultifileClass

package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.FieldValues.FieldValue

fun countOf(fieldValue: FieldValue) = fieldValue.format
fun isEnabled(fieldValue: FieldValue) = fieldValue.localised

fun valueOf(fieldValue: FieldValue): String? {
    return fieldValue.localisedValue
}

fun labelOf(fieldValue: FieldValue): String? {
    return fieldValue.localisedName
}

/**
 * Example: " a\n " becomes "a\n" when new lines are kept, otherwise "a".
 */
fun trimText(text: String, keepNewLines: Boolean): String {
    // When new lines are kept, only spaces are trimmed from both ends.
    return if (keepNewLines) text.trim { it == ' ' } else text.trim()
}

fun FieldValues.applyData(data: Map<String, FieldValue>) {
    putAll(data)
}
