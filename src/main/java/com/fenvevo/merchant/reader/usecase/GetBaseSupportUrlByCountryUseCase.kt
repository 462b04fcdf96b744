/*
 * Maps the merchant's business country code from IdentityModel to a help-centre base URL for that
 * country, and falls back to a default for any other code. invoke reads the code on every call
 * instead of caching it, so a change in the identity model shows up on the next call. The country
 * codes are public constants that other code may compare against, while the URLs stay private to
 * this mapping. The URLs differ only in the language-region tag placed before their articles path.
 */
package com.fenvevo.merchant.reader.usecase

import com.fenvevo.merchant.reader.identitylib.models.IdentityModel

import javax.inject.Inject

class GetBaseSupportUrlByCountryUseCase @Inject constructor(
    private val identityModel: IdentityModel,
) {
    /**
     * Matching is exact, case-sensitive string equality against two-letter uppercase codes. For
     * example, "AT" yields the Austrian URL, while "at" or an unlisted code such as "US" falls
     * through to the default.
     */
    operator fun invoke(): String {
        return when (identityModel.businessCountryCode) {
            AUSTRIA_COUNTRY_CODE -> AUSTRIA_SUPPORT_URL
            BELGIUM_COUNTRY_CODE -> BELGIUM_SUPPORT_URL
            CHILE_COUNTRY_CODE -> CHILE_SUPPORT_URL
            CZECH_REPUBLIC_COUNTRY_CODE -> CZECH_REPUBLIC_SUPPORT_URL
            FRANCE_COUNTRY_CODE -> FRANCE_SUPPORT_URL
            GERMANY_COUNTRY_CODE -> GERMANY_SUPPORT_URL
            IRELAND_COUNTRY_CODE -> IRELAND_SUPPORT_URL
            ITALY_COUNTRY_CODE -> ITALY_SUPPORT_URL
            NETHERLANDS_COUNTRY_CODE -> NETHERLANDS_SUPPORT_URL
            POLAND_COUNTRY_CODE -> POLAND_SUPPORT_URL
            PORTUGAL_COUNTRY_CODE -> PORTUGAL_SUPPORT_URL
            SPAIN_COUNTRY_CODE -> SPAIN_SUPPORT_URL
            UK_COUNTRY_CODE -> UK_SUPPORT_URL
            SWITZERLAND_COUNTRY_CODE -> SWITZERLAND_SUPPORT_URL
            SWEDEN_COUNTRY_CODE -> SWEDEN_SUPPORT_URL
            NORWAY_COUNTRY_CODE -> NORWAY_SUPPORT_URL
            FINLAND_COUNTRY_CODE -> FINLAND_SUPPORT_URL
            DENMARK_COUNTRY_CODE -> DENMARK_SUPPORT_URL
            SLOVENIA_COUNTRY_CODE -> SLOVENIA_SUPPORT_URL
            SLOVAKIA_COUNTRY_CODE -> SLOVAKIA_SUPPORT_URL
            CROATIA_COUNTRY_CODE -> CROATIA_SUPPORT_URL
            ESTONIA_COUNTRY_CODE -> ESTONIA_SUPPORT_URL
            LATVIA_COUNTRY_CODE -> LATVIA_SUPPORT_URL
            LITHUANIA_COUNTRY_CODE -> LITHUANIA_SUPPORT_URL
            HUNGARY_COUNTRY_CODE -> HUNGARY_SUPPORT_URL
            GREECE_COUNTRY_CODE -> GREECE_SUPPORT_URL
            CYPRUS_COUNTRY_CODE -> CYPRUS_SUPPORT_URL
            ROMANIA_COUNTRY_CODE -> ROMANIA_SUPPORT_URL
            BULGARIA_COUNTRY_CODE -> BULGARIA_SUPPORT_URL
            COLOMBIA_COUNTRY_CODE -> COLOMBIA_SUPPORT_URL
            PERU_COUNTRY_CODE -> PERU_SUPPORT_URL
            LUXEMBOURG_COUNTRY_CODE -> LUXEMBOURG_SUPPORT_URL
            else -> DEFAULT_SUPPORT_URL
        }
    }

    /**
     * Constants come in pairs: a public country code followed by its private URL. Adding a country
     * needs both a pair here and a matching branch in invoke, because nothing else links the two.
     */
    companion object {

        const val AUSTRIA_COUNTRY_CODE = "AT"
        private const val AUSTRIA_SUPPORT_URL = "https://help.fenvevo.com/de-AT/articles"
        const val BELGIUM_COUNTRY_CODE = "BE"
        /**
         * Belgium is given the Dutch-language tag, not the French one.
         */
        private const val BELGIUM_SUPPORT_URL = "https://help.fenvevo.com/nl-BE/articles"
        const val CHILE_COUNTRY_CODE = "CL"
        /**
         * Chile, Colombia and Peru each pair Spanish with their own region, separate from Spain's
         * tag.
         */
        private const val CHILE_SUPPORT_URL = "https://help.fenvevo.com/es-CL/articles"
        const val CZECH_REPUBLIC_COUNTRY_CODE = "CZ"
        private const val CZECH_REPUBLIC_SUPPORT_URL = "https://help.fenvevo.com/cs-CZ/articles"
        const val FRANCE_COUNTRY_CODE = "FR"
        private const val FRANCE_SUPPORT_URL = "https://help.fenvevo.com/fr-FR/articles"
        const val GERMANY_COUNTRY_CODE = "DE"
        private const val GERMANY_SUPPORT_URL = "https://help.fenvevo.com/de-DE/articles"
        const val IRELAND_COUNTRY_CODE = "IE"
        private const val IRELAND_SUPPORT_URL = "https://help.fenvevo.com/en-IE/articles"
        const val ITALY_COUNTRY_CODE = "IT"
        private const val ITALY_SUPPORT_URL = "https://help.fenvevo.com/it-IT/articles"
        const val NETHERLANDS_COUNTRY_CODE = "NL"
        private const val NETHERLANDS_SUPPORT_URL = "https://help.fenvevo.com/nl-NL/articles"
        const val POLAND_COUNTRY_CODE = "PL"
        private const val POLAND_SUPPORT_URL = "https://help.fenvevo.com/pl-PL/articles"
        const val PORTUGAL_COUNTRY_CODE = "PT"
        private const val PORTUGAL_SUPPORT_URL = "https://help.fenvevo.com/pt-PT/articles"
        const val SPAIN_COUNTRY_CODE = "ES"
        private const val SPAIN_SUPPORT_URL = "https://help.fenvevo.com/es-ES/articles"
        /**
         * The code is the ISO 3166 value GB, not UK. A value of "UK" would fall to the default,
         * which happens to equal this URL.
         */
        const val UK_COUNTRY_CODE = "GB"
        private const val UK_SUPPORT_URL = "https://help.fenvevo.com/en-GB/articles"
        const val SWITZERLAND_COUNTRY_CODE = "CH"
        /**
         * Switzerland is given the German-language tag.
         */
        private const val SWITZERLAND_SUPPORT_URL = "https://help.fenvevo.com/de-CH/articles"
        const val SWEDEN_COUNTRY_CODE = "SE"
        private const val SWEDEN_SUPPORT_URL = "https://help.fenvevo.com/sv-SE/articles"
        const val NORWAY_COUNTRY_CODE = "NO"
        /**
         * Norway uses the Bokmål language subtag nb.
         */
        private const val NORWAY_SUPPORT_URL = "https://help.fenvevo.com/nb-NO/articles"
        const val FINLAND_COUNTRY_CODE = "FI"
        private const val FINLAND_SUPPORT_URL = "https://help.fenvevo.com/fi-FI/articles"
        const val DENMARK_COUNTRY_CODE = "DK"
        private const val DENMARK_SUPPORT_URL = "https://help.fenvevo.com/da-DK/articles"
        const val SLOVENIA_COUNTRY_CODE = "SI"
        private const val SLOVENIA_SUPPORT_URL = "https://help.fenvevo.com/sl-SI/articles"
        const val SLOVAKIA_COUNTRY_CODE = "SK"
        private const val SLOVAKIA_SUPPORT_URL = "https://help.fenvevo.com/sk-SK/articles"
        const val CROATIA_COUNTRY_CODE = "HR"
        private const val CROATIA_SUPPORT_URL = "https://help.fenvevo.com/hr-HR/articles"
        const val ESTONIA_COUNTRY_CODE = "EE"
        private const val ESTONIA_SUPPORT_URL = "https://help.fenvevo.com/et-EE/articles"
        const val LATVIA_COUNTRY_CODE = "LV"
        private const val LATVIA_SUPPORT_URL = "https://help.fenvevo.com/lv-LV/articles"
        const val LITHUANIA_COUNTRY_CODE = "LT"
        private const val LITHUANIA_SUPPORT_URL = "https://help.fenvevo.com/lt-LT/articles"
        const val HUNGARY_COUNTRY_CODE = "HU"
        private const val HUNGARY_SUPPORT_URL = "https://help.fenvevo.com/hu-HU/articles"
        const val GREECE_COUNTRY_CODE = "GR"
        private const val GREECE_SUPPORT_URL = "https://help.fenvevo.com/el-GR/articles"
        const val CYPRUS_COUNTRY_CODE = "CY"
        /**
         * Cyprus pairs the Greek language with the CY region.
         */
        private const val CYPRUS_SUPPORT_URL = "https://help.fenvevo.com/el-CY/articles"
        const val ROMANIA_COUNTRY_CODE = "RO"
        private const val ROMANIA_SUPPORT_URL = "https://help.fenvevo.com/ro-RO/articles"
        const val BULGARIA_COUNTRY_CODE = "BG"
        private const val BULGARIA_SUPPORT_URL = "https://help.fenvevo.com/bg-BG/articles"
        const val COLOMBIA_COUNTRY_CODE = "CO"
        private const val COLOMBIA_SUPPORT_URL = "https://help.fenvevo.com/es-CO/articles"
        const val PERU_COUNTRY_CODE = "PE"
        private const val PERU_SUPPORT_URL = "https://help.fenvevo.com/es-PE/articles"
        const val LUXEMBOURG_COUNTRY_CODE = "LU"
        /**
         * Luxembourg is also given the German-language tag.
         */
        private const val LUXEMBOURG_SUPPORT_URL = "https://help.fenvevo.com/de-LU/articles"
        /**
         * Has the same value as UK_SUPPORT_URL, so every unlisted or unmatched country lands on
         * the British English help pages.
         */
        private const val DEFAULT_SUPPORT_URL = "https://help.fenvevo.com/en-GB/articles"
    }
}
