/*
 * Declares a store of texts looked up by integer ID and Locale, which can be iterated over its
 * locales; implementations supply the lookups and setters.
 */
package io.renbeza.client

import java.util.Locale

interface LocalisedTexts: Iterable<Locale> {
    operator fun contains(id: Int): Boolean
    /**
     * Passes fallback as true; the get overloads without a flag do the same.
     */
    operator fun contains(locale: Locale): Boolean = contains(locale, true)

    fun contains(locale: Locale, fallback: Boolean): Boolean
    fun get(id: Int, locale: Locale): String = get(id, locale, true)
    fun get(id: Int, locale: Locale, fallback: Boolean): String
    fun get(locale: Locale): Map<Int, String> = get(locale, true)
    fun get(locale: Locale, fallback: Boolean): Map<Int, String>
    fun ids(): Set<Int>

    fun set(id: Int, locale: Locale?, text: String?)
    fun set(id: Int, text: Int?)
    fun set(id: Int, locale: Locale?, text: Int?)
}
