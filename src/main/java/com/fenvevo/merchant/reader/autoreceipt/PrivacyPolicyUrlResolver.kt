/*
 * Maps a merchant's two-letter business country code to the privacy policy page for that country.
 * Lookup is an exact, case-sensitive match against the map keys. A code missing from the map, or
 * written in lower case, gets the default page.
 */
package com.fenvevo.merchant.reader.autoreceipt

internal object PrivacyPolicyUrlResolver {

    /**
     * Returned for any code that has no map entry.
     */
    private const val defaultPrivacyPolicyUrl = "https://paysite.example/privacy-plain/"

    /**
     * Keys are upper-case country codes, and values are localized pages, some with a translated
     * path. For example, DE gets the German entry, while JP has no entry and falls to the default.
     */
    private val urlsMap = mapOf(
        "AT" to "https://at.paysite.example/privacy-plain/",
        "BE" to "https://be.paysite.example/privacy-plain/",
        "BG" to "https://bg.paysite.example/privacy-plain/",
        "BR" to "https://br.paysite.example/privacidade/",
        "CL" to "https://cl.paysite.example/aviso-de-privacidad/",
        "CH" to "https://ch.paysite.example/privacy-plain/",
        "CY" to "https://cy.paysite.example/privacy-plain/",
        "CZ" to "https://cz.paysite.example/privacy-plain/",
        "DE" to "https://de.paysite.example/privacy-plain/",
        "DK" to "https://dk.paysite.example/fortrolighedspolitik/",
        "EE" to "https://ee.paysite.example/privaatsus/",
        "ES" to "https://es.paysite.example/aviso-de-privacidad/",
        "FI" to "https://fi.paysite.example/privacy-plain/",
        "FR" to "https://fr.paysite.example/privacy-plain/",
        "GB" to "https://uk.paysite.example/privacy-plain/",
        "GR" to "https://gr.paysite.example/privacy-plain/",
        "HR" to "https://hr.paysite.example/privatnost/",
        "HU" to "https://hu.paysite.example/privacy-plain/",
        "IE" to "https://ie.paysite.example/privacy-plain/",
        "IT" to "https://it.paysite.example/privacy-plain/",
        "LT" to "https://lt.paysite.example/privacy-plain/",
        "LU" to "https://lu.paysite.example/privacy-plain/",
        "LV" to "https://lv.paysite.example/privacy-plain/",
        "MT" to "https://mt.paysite.example/privacy-plain/",
        "NL" to "https://nl.paysite.example/privacy-plain/",
        "NO" to "https://no.paysite.example/privacy-plain/",
        "PL" to "https://pl.paysite.example/privacy-plain/",
        "PT" to "https://pt.paysite.example/privacy-plain/",
        "RO" to "https://ro.paysite.example/confidentialitate/",
        "SE" to "https://se.paysite.example/privacy-plain/",
        "SI" to "https://si.paysite.example/privacy-plain/",
        "SK" to "https://sk.paysite.example/privacy-plain/",
        "US" to "https://paysite.example/privacy-plain/",
    )

    /**
     * Never returns null, because a missing key yields the default through the elvis operator.
     * JvmStatic lets Java callers call it on the class without going through INSTANCE.
     */
    @JvmStatic
    fun resolvePrivacyPolicyUrl(merchantCountryCode: String): String =
        urlsMap[merchantCountryCode] ?: defaultPrivacyPolicyUrl
}
