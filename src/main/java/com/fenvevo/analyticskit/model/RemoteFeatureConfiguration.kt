package com.fenvevo.analyticskit.model

/**
 * A feature switched on remotely for some countries and merchants (read from JSON): on when [enabled] and the
 * country is listed (or no country is), or when the merchant is listed.
 */
data class RemoteFeatureConfiguration(
    val enabled: Boolean = false,
    val countries: List<String>? = null,
    val merchants: List<String>? = null,
) {
    fun isFeatureEnabled(userCountryCode: String?, userMerchantCode: String?): Boolean {
        if (!enabled) return false
        if (userMerchantCode != null && merchants?.contains(userMerchantCode) == true) return true
        return countries.isNullOrEmpty() || countries.contains(userCountryCode)
    }
}
