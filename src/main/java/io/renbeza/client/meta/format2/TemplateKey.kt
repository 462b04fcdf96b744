/*
 * An immutable lookup key of processor, aid and locale; processor and aid are upper-cased with
 * Locale.ROOT and blanks become null, so keys compare case-insensitively. Iterating a key walks
 * its fallback chain from the full key down to the default key, built lazily on first use.
 * withLocale and withAid return the same instance when nothing changes and otherwise go through
 * keyWithLocale, which may hand back the shared default key.
 */
package io.renbeza.client.meta.format2

import java.util.Locale
import java.util.Objects

class TemplateKey(

    processor: String? = null,
    aid: String? = null,
    val locale: Locale? = null

) : Iterable<TemplateKey> {

    /**
     * Example: "ab" becomes "AB" and "  " becomes null; surrounding whitespace on non-blank text
     * is kept.
     */
    val processor: String? = processor?.uppercase(Locale.ROOT)?.ifBlank { null }
    val aid: String? = aid?.uppercase(Locale.ROOT)?.ifBlank { null }

    // Lookup order: the most specific key first, down to the default key.
    val fallbacks: Set<TemplateKey> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // The linked set drops duplicates but keeps order, so a key without a locale yields three
        // entries and the default key yields one.
        linkedSetOf(
            keyWithLocale(this.processor, this.aid, this.locale),
            keyWithLocale(this.processor, this.aid),
            keyWithLocale(this.processor),
            defaultKey(),
        )
    }

    fun withLocale(locale: Locale?): TemplateKey {
        // Clearing the locale on a key with no processor or aid yields the shared default key.
        return if (locale == this.locale) this else keyWithLocale(this.processor, this.aid, locale)
    }

    fun withAid(aid: String?): TemplateKey {
        // Normalised like the constructor, so "x" and "X" count as the same aid and return this.
        val aid = aid?.uppercase(Locale.ROOT)?.ifBlank { null }
        return if (this.aid == aid) this else keyWithLocale(this.processor, aid, this.locale)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is TemplateKey) {
            return false
        }
        if (this === other) {
            return true
        }
        return processor == other.processor && aid == other.aid && locale == other.locale
    }

    override fun hashCode(): Int {
        // Hashes the normalised fields, in step with equals.
        return Objects.hash(processor, aid, locale)
    }

    override fun iterator(): Iterator<TemplateKey> {
        // Lets a for-loop over a key visit its fallbacks from most to least specific.
        return fallbacks.iterator()
    }

    override fun toString(): String {
        // Example: a key with only processor "P" prints "(P,null,null)".
        return "($processor,$aid,$locale)"
    }

}
