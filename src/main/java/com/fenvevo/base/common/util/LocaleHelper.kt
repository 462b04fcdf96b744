package com.fenvevo.base.common.util

import com.fenvevo.base.common.config.UserDetailsProvider
import java.util.Locale
import javax.inject.Inject

/**
 * Helper class that centralizes taking the country - language from either:
 * the current user's details (if the user is logged in) or
 * the phone's locale.
 *
 * If the user's business country has multiple languages,
 * it will fallback to the current device language instead of the first supported language
 *
 * It will also select those country/language combinations not supported by SumUp
 * to the next available option
 */
class LocaleHelper @Inject constructor(
    val userDetailsProvider: UserDetailsProvider,
) {

    /**
     * Languages supported for each country code.
     */
    private var availableLanguagesForCountries = hashMapOf(
        "AU" to listOf("en"),
        "AT" to listOf("de"),
        "BE" to listOf("nl", "fr"),
        "BR" to listOf("pt"),
        "BG" to listOf("bg"),
        "CH" to listOf("fr", "de", "it"),
        "CL" to listOf("es"),
        "CO" to listOf("es"),
        "CY" to listOf("el"),
        "CZ" to listOf("cs"),
        "DE" to listOf("de"),
        "DK" to listOf("da"),
        "EE" to listOf("et"),
        "ES" to listOf("es"),
        "FI" to listOf("fi"),
        "FR" to listOf("fr"),
        "GB" to listOf("en"),
        "GR" to listOf("el"),
        "HU" to listOf("hu"),
        "IE" to listOf("en"),
        "IT" to listOf("it"),
        "LT" to listOf("lt"),
        "LU" to listOf("fr", "de"),
        "LV" to listOf("lv"),
        "MT" to listOf("en"),
        "NL" to listOf("nl"),
        "NO" to listOf("no"),
        "PE" to listOf("es"),
        "PL" to listOf("pl"),
        "PT" to listOf("pt"),
        "RO" to listOf("ro"),
        "SK" to listOf("sk"),
        "SI" to listOf("sl"),
        "SE" to listOf("sv"),
        "US" to listOf("en"),
        "HU" to listOf("hu"),
    )

    /**
     * Fixed English locale so country and language names come out in English whatever the device
     * language is.
     */
    private val englishLocale = Locale("en")

    /**
     * @return a [String] value which has the form language-COUNTRY (ex. fr-FR).
     */
    fun getLocale(): String {
        // Language is resolved against the same country returned here, so the pair always names a
        // supported combination when the country is in the table, e.g. "de-AT".
        return "${getLanguage()}-${getCountry()}"
    }

    fun getLocaleLowerCase(): String {
        // Lowercases with the default locale, e.g. "fr-FR" becomes "fr-fr".
        return getLocale().lowercase(Locale.getDefault())
    }

    fun getDeviceLocal(): String {
        var countryCode: String? = getCountry()
        val deviceLanguage = LocaleUtils.getLocaleLanguageCode()

        val languagesSupportedByCountry = availableLanguagesForCountries[countryCode]
        // When the country is listed but lacks the device language, the country is replaced by the
        // first table entry supporting that language; hash map order makes that pick unspecified
        // among several matches.
        if (
            !languagesSupportedByCountry.isNullOrEmpty() &&
            !languagesSupportedByCountry.contains(deviceLanguage)
        ) {
            // For countries that have more than one language,
            // if the device language is not available, we're using
            // the first country that has the device language supported
            countryCode = availableLanguagesForCountries
                .filter { it.value.contains(deviceLanguage) }
                .keys
                .firstOrNull()
        }

        // Falls back to "Intl" when no language is known, no country supports the device language,
        // or the country is not in the table.
        return if (deviceLanguage == null || countryCode == null || !availableLanguagesForCountries.containsKey(countryCode)) {
            "Intl"
        } else {
            "$deviceLanguage-$countryCode"
        }
    }

    fun getLanguage(): String {
        val languageCode = LocaleUtils.getLocaleLanguageCode()
        // Unlisted countries keep the device language unchanged.
        return availableLanguagesForCountries[getCountry()]?.let { languages ->
            if (languages.contains(languageCode)) {
                languageCode
            } else {
                // Takes the country's first listed language, e.g. "fr" for CH on a device set to
                // English.
                languages[0] ?: languageCode
            }
        } ?: languageCode
    }

    /**
     * @return ISO country code are represented in upper case alphabetic characters, as defined by ISO 3166-1 alpha-2.
     */
    @Suppress("DefaultLocale")
    fun getCountry(): String {
        // The business country from the user's details wins over the device country.
        return userDetailsProvider.businessCountryCode ?: LocaleUtils.getLocaleCountryCode()
    }

    fun getCountryNameInEnglish(): String {
        // Empty language makes this a country-only locale, e.g. "DE" gives "Germany".
        return Locale("", getCountry()).getDisplayCountry(englishLocale)
    }

    fun getLanguageNameInEnglish(): String {
        return Locale(getLanguage()).getDisplayLanguage(englishLocale)
    }
}
