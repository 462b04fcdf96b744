/*
 * Builds TemplateKey values, handing back one shared default instance whenever processor, aid and
 * locale are all absent, and reads a key's parts back out. Three entry points each create a fresh
 * Parser and a TemplateCache from it: one from a TemplateSource and a default key, one from
 * template text, one from bytes. Each passes the parsed default table, its id and the optional
 * source to the cache.
 */
@file:JvmName("TemplateApi")
@file:JvmMultifileClass

package io.renbeza.client.meta.format2

import java.io.IOException
import java.util.Locale

/**
 * Built with every part null, so it equals any key whose parts are all null or blank.
 */
private val DEFAULT_KEY = TemplateKey()

fun defaultKey(): TemplateKey {
    return DEFAULT_KEY
}

fun emptyKey(): TemplateKey {
    return keyWithLocale()
}

fun keyOfProcessor(processor: String?): TemplateKey {
    return keyWithLocale(processor)
}

fun keyOf(processor: String?, aid: String?): TemplateKey {
    return keyWithLocale(processor, aid)
}

fun keyWithLocale(processor: String? = null, aid: String? = null, locale: Locale? = null): TemplateKey {
    // Example: keyWithLocale("  ", null) returns DEFAULT_KEY, since a blank processor counts as
    // absent, just as the constructor turns blanks into null.
    return if (processor.isNullOrBlank() && aid.isNullOrBlank() && locale == null) DEFAULT_KEY else TemplateKey(processor, aid, locale)
}

fun keyWithLanguageTag(processor: String? = null, aid: String? = null, locale: String): TemplateKey {
    // Unlike keyWithLocale, the locale arrives as a non-null tag and is parsed with
    // Locale.forLanguageTag.
    return if (processor.isNullOrBlank() && aid.isNullOrBlank() && locale.isBlank()) DEFAULT_KEY else TemplateKey(processor, aid, Locale.forLanguageTag(locale))
}

fun processorOf(key: TemplateKey): String? {
    return key.processor
}

fun aidOf(key: TemplateKey): String? {
    return key.aid
}

fun localeOf(key: TemplateKey): Locale? {
    return key.locale
}

@JvmOverloads
@Throws(TemplateParseException::class, IOException::class)
fun parseProviderKeyKeeping(
    provider: TemplateSource,
    defaultTemplateId: TemplateKey? = null,
    keepParsedRows: Boolean = false
): TemplateCache {

    val parser = Parser(keepParsedRows)
    // A rendered template is parsed first; if render gives null, the source's ready-made table
    // from getTemplate is used instead. Without a defaultTemplateId both steps are skipped and the
    // table is null.
    val defaultTable = defaultTemplateId?.let(provider::render)?.let(parser::parse) ?: defaultTemplateId?.let(provider::getTemplate)
    // The id is kept only when a default table was found, so the cache never receives an id
    // without a table.
    return TemplateCache(parser, defaultTable, defaultTemplateId.takeIf { defaultTable != null }, provider)

}

@JvmOverloads
@Throws(TemplateParseException::class, IOException::class)
fun parseTextWithProvider(
    defaultTemplate: CharSequence,
    defaultTemplateId: TemplateKey? = null,
    keepParsedRows: Boolean = false,
    provider: TemplateSource? = null
): TemplateCache {

    val parser = Parser(keepParsedRows)
    val defaultTable = parser.parse(defaultTemplate)
    // Unlike the source-based variant, the id is passed on as given and the provider may be null.
    return TemplateCache(parser, defaultTable, defaultTemplateId, provider)

}

@JvmOverloads
@Throws(TemplateParseException::class, IOException::class)
fun parseBytesWithProvider(
    defaultTemplate: ByteArray,
    defaultTemplateId: TemplateKey? = null,
    keepParsedRows: Boolean = false,
    provider: TemplateSource? = null
): TemplateCache {

    val parser = Parser(keepParsedRows)
    val defaultTable = parser.parseBytes(defaultTemplate)
    return TemplateCache(parser, defaultTable, defaultTemplateId, provider)

}

/**
 * Unlike the standard getOrPut, defaultValue may return null; then nothing is stored and null is
 * returned. Example: for an absent key with a factory giving "x", "x" is stored and returned.
 */
private fun <K : Any?, V : Any> MutableMap<K, V>.getOrPut(key: K, defaultValue: () -> V?): V? {
    var value = get(key)
    return if (value == null) {
        value = defaultValue()
        if (value == null) null else put(key, value)
        value
    } else {
        value
    }
}
