/*
 * Strips a leading FIELD_ or VAR_ prefix, matched case-insensitively, from a field name, so
 * "var_Size" becomes "Size"; other names come back unchanged.
 */
@file:JvmName("TemplateApi")
@file:JvmMultifileClass

package io.renbeza.client.meta.format2

fun normalizeFieldName(name: String): String {
    val prefixLength = when {
        name.startsWith("FIELD_", true) -> 6
        name.startsWith("VAR_", true) -> 4
        else -> return name
    }
    return name.drop(prefixLength)
}
