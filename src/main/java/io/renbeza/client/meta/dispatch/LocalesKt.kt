package io.renbeza.client.meta.dispatch

import io.renbeza.client.CapabilitiesUtil
import java.util.Locale

/**
 * Preference for the language.
 *
 * @param source The preferred locale.
 * @param target Optional fallback locale.
 */
fun Set<Locale>.filterLocales(source: Locale?, target: Locale? = null): Set<Locale> =
    matchingLocales(source, target)

/**
 * Produce a set of locales in the order of preference, with country; then matching language locales from this set;
 * then the language alone; and then the user locale and its language.
 *
 * @param appLocale The application's locale.
 * @param userLocale The user's chosen locale.
 */
fun Set<Locale>.matchingLocales(appLocale: Locale?, userLocale: Locale?): Set<Locale> = when {
    // When both locales are equal, including both null, the result is just that locale, or an
    // empty set for null.
    appLocale != userLocale -> {
        // A LinkedHashSet keeps the preference order and drops duplicates, so the exact app locale
        // added first stays ahead of its language-only form.
        val locales = LinkedHashSet<Locale>()
        val lang = CapabilitiesUtil.languageOrNull(appLocale)
        if (lang != null) {
            // A null app locale has no language here, so an empty country is used only as a guard.
            locales += Locale(lang, appLocale?.country ?: "")
            // Locales from this set that share the language come after the exact locale, in this
            // set's iteration order.
            locales += filter { CapabilitiesUtil.sameLanguage(it, lang) }
            locales += Locale(lang)
        }
        // A null user locale adds nothing, leaving only the app locale entries.
        if (userLocale != null) {
            locales += userLocale
            locales += Locale(userLocale.language)
        }

        locales
    }

    else -> setOfNotNull(appLocale)
}
