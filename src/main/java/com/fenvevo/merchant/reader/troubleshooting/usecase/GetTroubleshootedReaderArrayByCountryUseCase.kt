/*
 * Chooses the string-array resource of troubleshootable readers for the business country, read
 * from IdentityModel on each call. US, Brazil, Australia, Colombia and Peru have their own arrays.
 * Any other value, such as a lower-case "us", falls through to the shared array.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import javax.inject.Inject

class GetTroubleshootedReaderArrayByCountryUseCase @Inject constructor(
    private val identityModel: IdentityModel,
) {

    operator fun invoke(): Int {
        return when (identityModel.businessCountryCode) {
            US_COUNTRY_CODE -> R.array.reader_usa
            BRAZIL_COUNTRY_CODE -> R.array.reader_brazil
            AUSTRALIA_COUNTRY_CODE -> R.array.reader_australia
            COLOMBIA_COUNTRY_CODE -> R.array.reader_colombia
            PERU_COUNTRY_CODE -> R.array.reader_peru
            else -> R.array.reader_other_countries
        }
    }

    /**
     * These are two-letter upper-case codes, compared by exact string equality in invoke.
     */
    companion object {
        const val BRAZIL_COUNTRY_CODE = "BR"
        const val US_COUNTRY_CODE = "US"
        const val AUSTRALIA_COUNTRY_CODE = "AU"
        const val COLOMBIA_COUNTRY_CODE = "CO"
        const val PERU_COUNTRY_CODE = "PE"
    }
}
