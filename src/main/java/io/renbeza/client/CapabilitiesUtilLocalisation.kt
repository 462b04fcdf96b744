@file:JvmName("CapabilitiesUtil")
@file:JvmMultifileClass

package io.renbeza.client

import io.renbeza.client.domain.Country
import java.util.Locale

/** Capitalize the first character of this string in the correct [locale]. */
fun String.capitalize(locale: Locale): String =
	if (isNotEmpty() && Character.isLowerCase(this[0])) this[0].titlecase(locale) + substring(1) else this

/** The [Country] of this locale, throwing if there is none (see [countryOrNull]). */
fun Locale.country(): Country =
	countryOrNull() ?: throw IllegalArgumentException("no country: $this")

/** A country that corresponds to this [Locale] (see [Country.Countries]). */
fun Locale.countryOrNull(): Country? = Country.Countries[this]

/** Whether a [Country] corresponds to this locale. */
fun Locale.hasCountry(): Boolean = countryOrNull() != null

/** If the language is not **null**, blank or `und` then this locale has a language. */
fun Locale.hasLanguage(): Boolean = !language.isNullOrBlank() && language != "und"

/** The language of this locale, throwing if there is none (see [languageOrNull]). */
fun Locale.language(): String = languageOrNull() ?: throw IllegalArgumentException("no language: $this")

/** Lower case language of this locale, or `null` if it has none. */
fun Locale?.languageOrNull(): String? {
	// A null locale counts as having no language, so it yields null instead of throwing.
	if (this == null)
		return null
	// The language is lowercased, so "DA" and "da" compare equal. An "und" or blank language gives
	// null.
	return language?.takeIf { hasLanguage() }?.lowercase()
}

/** Is the [language] the same as this of this locale. */
fun Locale?.sameLanguage(language: String?) =
	languageOrNull() == language?.let { Locale(it) }.languageOrNull()

/** Is the [locale] the same as this of this locale. */
fun Locale?.sameLanguage(locale: Locale?) =
	sameLanguage(locale?.language)

/** Text of a given title and text to show, as resource identifiers. */
fun textOf(title: Int?, text: Int?): Pair<Int?, Int?> =
	title to text

/** Text of a given title (if any) and text to show. */
@JvmOverloads
fun textOf(title: String? = null, text: String?): Pair<String?, String?> =
	title to text

/** See [String.toLocaleOrNull], or return the [or] value. */
fun String?.toLocale(or: Locale): Locale =
	toLocaleOrNull() ?: or

/** Create a locale for the language tag (see [Locale.forLanguageTag]), or `null` if blank or not a valid tag. */
fun String?.toLocaleOrNull(): Locale? =
	if (isNullOrBlank()) null
	else try { Locale.forLanguageTag(trim()) } catch (_: Exception) { null }
