/*
 * Returns the display name for a reader type, where the US and Brazil business countries get
 * different names for some types.
 */
package com.fenvevo.merchant.reader.usecase

import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.models.Reader

import javax.inject.Inject

class GetReaderMarketingNameUseCase @Inject constructor(private val identityModel: IdentityModel) {

    operator fun invoke(reader: Reader.Type): String {

        // Both flags are computed on every call from the current country code, and only exact "US"
        // and "BR" match.
        val isUs = identityModel.businessCountryCode.equals(US_COUNTRY_CODE)
        val isBrazil = identityModel.businessCountryCode.equals(BRAZIL_COUNTRY_CODE)

        // The when has no else branch, so a new Reader.Type will not compile until it is named
        // here.
        return when (reader) {
            Reader.Type.PIN_PLUS_CLESS,
            Reader.Type.PIN_PLUS,
            Reader.Type.PIN_PLUS_LITE,
            -> if (isBrazil) "Top" else "PinPlus"
            Reader.Type.THREE_G -> if (isUs) "Pro" else "3G"
            Reader.Type.SOLO -> "Solo"
            Reader.Type.AIR -> if (isUs) "Plus" else "Air"
            Reader.Type.AIR_LITE -> if (isUs) "Plus" else "Air Lite"
            Reader.Type.SOLO_UL -> "Solo Lite"
        }
    }

    companion object {
        const val US_COUNTRY_CODE = "US"
        const val BRAZIL_COUNTRY_CODE = "BR"
    }
}
