/*
 * Parses a language tag into a Locale, turning underscores into hyphens so en_US reads as en-US; a
 * blank tag throws.
 */
package io.renbeza.client.meta.model

import java.util.Locale

class LocaleTrait(languageTag: String) : Trait(LOCALE, 5), MaskValue<Locale> {

    val locale: Locale

    init {

        if (languageTag.isBlank()) throw IllegalArgumentException()

        locale = Locale.forLanguageTag(languageTag.replace("_", "-"))

    }

    override val value: Locale
        get() = locale

    override fun toString(): String = super.toString() + "=" + locale

}
