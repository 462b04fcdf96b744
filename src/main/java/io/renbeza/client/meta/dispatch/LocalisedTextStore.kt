package io.renbeza.client.meta.dispatch

import android.app.Application
import android.os.PersistableBundle
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.ClientUtil
import io.renbeza.client.LocalisedTextIds
import io.renbeza.client.LocalisedTexts
import io.renbeza.client.meta.bundle.mapToBundle
import io.renbeza.client.meta.util.contentEquals
import java.util.Collections
import java.util.Locale

/**
 * Contains one or more localised texts for one or more locales by their text id, see [LocalisedTextIds].
 */
internal class LocalisedTextStore (
    private val application: Application,
    private val supportedLocales: Set<Locale>,
    private val defaultPosLocale: Locale?,
    private val lock: SyncedLevel,
    private val maxLength: Int
) : LocalisedTexts {

    private var modCount: Int = 0
    private var trimmedModCount: Int = 0
    private val textsByLocale: LinkedHashMap<Locale, LinkedHashMap<Int, String>> = LinkedHashMap()
    private val fallbackLocale: Locale = defaultPosLocale ?: Locale.ENGLISH

    /**
     * Returns whether a text with the given id is set for any locale.
     */
    override fun contains(id: Int): Boolean {
        return id in ids()
    }

    /**
     * Returns whether localised texts for given locale are available.
     */
    override fun contains(locale: Locale, fallback: Boolean): Boolean {
        return synchronized(lock) {
            candidateLocales(supportedLocales, resolveLocale(locale), fallbackLocale.takeIf { fallback })
                .any { it in textsByLocale }
        }
    }

    override fun get(locale: Locale, fallback: Boolean): Map<Int, String>? {
        return findTexts(locale, fallback).second
    }

    /**
     * Gets text for given locale and id, or null if not found.
     *
     * @param id an id of localised text
     * @param locale explicit locale for localised text, or null
     * @param fallback whether to fallback to POS' default locale or English if the [locale] is not supported by POS
     */
    override operator fun get(id: Int, locale: Locale, fallback: Boolean): String? {
        return findTexts(locale, fallback).second?.get(id)
    }

    /**
     * Finds all localised texts for given locale.
     *
     * N.B. if no [locale] is given, the POS' default locale when provided or English is used instead. See also
     * [resolveLocale].
     *
     * @param locale explicit locale for localised text, or null
     * @param fallback whether to fallback to POS' default locale or English if the [locale] is not supported by POS
     * @return a pair of locale and matching localised texts
     */
    fun findTexts(locale: Locale, fallback: Boolean): Pair<Locale?, Map<Int, String>?> {
        return synchronized(lock) {
            // Candidates are tried in order and the first locale that has texts wins; the returned
            // map is a read-only view that still reflects later changes.
            matchingLocales(supportedLocales, resolveLocale(locale), fallbackLocale.takeIf { fallback })
                .mapNotNull { fallbackLocale ->
                    textsByLocale[fallbackLocale]?.let {
                        fallbackLocale to Collections.unmodifiableMap<Int, String>(it)
                    }
                }
                .firstOrNull()
                ?: (null to null)
        }
    }

    override operator fun iterator(): Iterator<Locale> {
        return Collections.unmodifiableSet(textsByLocale.keys).iterator()
    }

    /**
     * Sets text for given id for all supported locales.
     *
     * @param id id of text
     * @param text string resource id of localised text, or null to remove
     */
    override operator fun set(id: Int, text: Int?) {
        // Each supported locale loads the resource text on its own, so one id can hold different
        // strings per locale.
        supportedLocales.forEach { set(id, it, text) }
    }

    /**
     * Sets text for given locale and id from a string resource.
     *
     * @param id id of text
     * @param locale locale for given text, or null
     * @param text string resource id of localised text, or null to remove
     */
    override operator fun set(id: Int, locale: Locale, text: Int?) {
        val locale = resolveLocale(locale)
        set(id, locale, text?.let { LocaleResources.instance.loadText(application, locale, it) })
    }

    /**
     * Sets text for given locale and id.
     *
     * @param id id of text
     * @param locale locale for given text, or null
     * @param text localised text, or null to remove
     * @throws [Failure] when the given id doesn't exist in [LocalisedTextIds], when the given text exceeds maximum
     * length, or when the options are locked and the text differs from the current one
     */
    override operator fun set(id: Int, locale: Locale, text: String?) {
        if (LocalisedTextIds.contains(id).not()) {
            throw ErrorFactory.create(ClientFailure(code = 320, detailedCode = 1150, message = "no such text: $id"))
        }
        val length = text?.length ?: 0
        if (length > maxLength) {
            throw ErrorFactory.create(ClientFailure(code = 320, detailedCode = 1151, message = "text too long: $length > $maxLength"))
        }

        // The length check runs on the raw text, before it is turned into null when not available.
        val newValue = ClientUtil.nullIfNotAvailable(text)
        val locale = resolveLocale(locale)
        // The old value is read before taking the lock, and the read takes the lock itself, so it
        // may be stale against a concurrent writer.
        val oldValue = get(id, locale)

        synchronized(lock) {
            // Above level 1 the store is locked: a set that changes nothing is still accepted, but
            // any real change raises a failure and leaves the texts untouched.
            if (lock.level > 1) {
                if (newValue != oldValue) {
                    ClientFailure(code = 310, detailedCode = 240, message = "request options locked: $newValue != $oldValue")
                        .raiseFailureException()
                }
            }
            else {
                val texts = textsByLocale[locale]
                // Removing a text that is not there leaves modCount alone, so deduplicate is not
                // re-run for a no-op.
                if (newValue == null) {
                    if (texts != null) {
                        texts.remove(id)
                        // Empty locale maps are dropped so that contains(locale) and iteration
                        // only see locales that have at least one text.
                        if (texts.isEmpty()) {
                            textsByLocale.remove(locale)
                        }
                        modCount++
                    }
                }
                else {
                    val actualTexts = texts ?: LinkedHashMap<Int, String>().also { textsByLocale[locale] = it }
                    actualTexts[id] = newValue
                    modCount++
                }
            }
        }
    }

    fun resolveLocale(locale: Locale?): Locale {
        // A null or unsupported locale maps to the POS default locale, or English when none is
        // given.
        return locale?.takeIf { CapabilitiesUtil.hasLanguage(it) } ?: fallbackLocale
    }

    /**
     * Returns a read-only view of the localised texts by locale.
     */
    fun getTextsByLocale(): Map<Locale, LinkedHashMap<Int, String>> {
        return Collections.unmodifiableMap(textsByLocale)
    }

    /**
     * Merges texts, replacing whole locales of this store with those of the given one.
     */
    fun mergeFrom(texts: LocalisedTextStore) {
        synchronized(lock) {
            // Whole locale maps are copied from the other store, so later edits to one store's
            // locale map do not show in the other.
            texts.textsByLocale.forEach { (locale, texts) ->
                this.textsByLocale[locale] = LinkedHashMap(texts)
            }
            // Counted as a change even if the given store is empty, so the next deduplicate runs
            // again.
            modCount++
        }
    }

    /**
     * Removes texts of supported locales other than the POS default locale which equal the text with the same id
     * in the POS default locale.
     */
    fun deduplicate(): LocalisedTextStore {
        val posLocale = this.defaultPosLocale
        if(posLocale != null) {
            synchronized(lock) {
                // trimmedModCount equals modCount only after a completed pass, so repeated calls
                // with no change in between skip the work.
                if (trimmedModCount != modCount && textsByLocale.isEmpty().not()) {
                    // The result is the first matching locale that has texts, which may differ
                    // from posLocale itself; that locale is the one kept as reference and never
                    // trimmed.
                    val (defaultLocale, defaultTexts) = findTexts(posLocale, false)
                    if (defaultTexts != null) {
                        supportedLocales.forEach { supportedLocale ->
                            if (supportedLocale != defaultLocale) {
                                textsByLocale[supportedLocale]?.also { localeTexts ->
                                    with(localeTexts.iterator()) {
                                        while (hasNext()) {
                                            val (id, text) = next()
                                            // A text matching the reference text for the same id
                                            // is removed, so a lookup with fallback is expected to
                                            // supply it from the default locale instead.
                                            if (text == defaultTexts[id]) {
                                                remove()
                                                // Each removal bumps modCount, and trimmedModCount
                                                // is then set to the final count so the pass does
                                                // not trigger itself again.
                                                modCount++
                                            }
                                        }
                                    }
                                    if (localeTexts.isEmpty()) {
                                        textsByLocale.remove(supportedLocale)
                                    }
                                }
                            }
                        }
                        // Only reached when default texts were found; otherwise the next call
                        // tries again.
                        trimmedModCount = modCount
                    }
                }
            }
        }
        return this
    }

    override fun toString(): String {
        // Shows the localised text for each id, not the texts stored per locale.
        val out = ids().map { id ->
            LocaleResources.instance.getLocalisedText(id)
        }
        return out.toString()
    }

    fun toBundle(): PersistableBundle {
        // The bundle holds only the deduplicated texts, so exporting also trims this store in
        // place.
        return deduplicate().let { it.textsByLocale.mapToBundle() }
    }

    override fun hashCode(): Int {
        return textsByLocale.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LocalisedTextStore) return false
        if (this === other) return true
        return textsByLocale.contentEquals(other.textsByLocale)
    }

    override fun ids(): Set<Int> {
        val out = mutableListOf<Int>()
        synchronized(lock) {
            with(textsByLocale.values.iterator()) {
                while(hasNext()) {
                    val textsById = next()
                    out.addAll(textsById.keys)
                }
            }
        }
        // Ids that occur in several locales are collected once per locale and then collapsed by
        // the set.
        return out.toSet()
    }

    fun isEmpty(): Boolean {
        // Read without the lock, unlike the other readers.
        return textsByLocale.isEmpty()
    }

}
