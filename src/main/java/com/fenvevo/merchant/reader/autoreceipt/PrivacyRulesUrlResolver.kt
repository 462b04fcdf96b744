/*
 * Maps a merchant country code to the automatic-receipt rules page and falls back to a default
 * page for codes not listed. For example, FR gets the French page and DE the default.
 */
package com.fenvevo.merchant.reader.autoreceipt

internal object PrivacyRulesUrlResolver {

    private const val defaultRuleUrl =
        "https://www.paysite.example/en-gb/automatic-receipts-rules/"

    /**
     * Matching is exact, so codes must be upper case as written here.
     */
    private val urlsMap = mapOf(
        "CL" to "https://www.paysite.example/es-cl/reglas-recibos-automaticos/",
        "FR" to "https://www.paysite.example/fr-fr/regles-recus-automatiques/",
        "IE" to "https://www.paysite.example/en-ie/automatic-receipts-rules/",
        "IT" to "https://www.paysite.example/it-it/regole-ricevute-automatiche/",
        "ES" to "https://www.paysite.example/es-es/reglas-recibos-automaticos/",
        "UK" to "https://www.paysite.example/en-gb/automatic-receipts-rules/",
    )

    @JvmStatic
    fun resolvePrivacyRulesUrl(merchantCountryCode: String): String =
        urlsMap[merchantCountryCode] ?: defaultRuleUrl
}
