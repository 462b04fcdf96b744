/*
 * Decides whether a named remote feature flag is on for this register device. isEnabled gets the
 * flag's JSON from RemoteConfig through readRemoteConfig and parses it with Gson into a
 * RegisterRemoteConfigDto. It then checks the device serial, merchant code and business country
 * against the lists in that object. Merchant code and country come from a private
 * SharedPreferences file that is opened lazily, and the serial comes from Build. Opt-out lists are
 * checked before opt-in lists, so an opt-out match overrides every opt-in and the default.
 */
package com.fenvevo.merchant.reader.identitylib.models

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.common.config.ConfigProvider
import javax.inject.Inject

class RegisterRemoteConfig @Inject constructor(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val remoteConfig: RemoteConfig,
    private val gson: Gson,
) {

    /**
     * Opened only on first access, so the early return in isEnabled never touches this file.
     */
    private val registerSettingsPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            PREFERENCE_REGISTER_SHARED_PREFERENCES_FILE,
            Context.MODE_PRIVATE,
        )
    }

    /**
     * Returns false when the app is not a register app or when the JSON does not parse. Example: a
     * merchant code listed in opt_out_merchant_codes with a country listed in opt_in_countries
     * gives false, and empty lists with default true give true.
     */
    fun isEnabled(remoteFeatureFlag: String): Boolean {
        if (!configProvider.isRegisterApp) return false

        // Rule 1 - Opt out by serial number
        // Rule 2 - Opt out by merchant code or business country
        // Rule 3 - Opt in if any opt-in list matches or the default is enabled

        val dto = readRemoteConfig<RegisterRemoteConfigDto>(remoteFeatureFlag)
            ?: run {
                com.fenvevo.android.logging.Log.e(
                    "Failed to load remote config for $remoteFeatureFlag"
                )
                return false
            }

        // Rule 1
        val optedOutBySerialNumber = dto.optOutRegisterSerialNumbers.isNotEmptyAndContains(
            serialNumber
        )
        if (optedOutBySerialNumber) return false

        // Rule 2
        val optedOutByMerchant = dto.optOutMerchantCodes.isNotEmptyAndContains(merchantCode)
        if (optedOutByMerchant) return false

        // Rule 2
        val optedOutByCountry = dto.optOutCountries.isNotEmptyAndContains(businessCountry)
        if (optedOutByCountry) return false

        // Rule 3
        val optInBySerialNumber = dto.optInRegisterSerialNumbers.isNotEmptyAndContains(
            serialNumber
        )

        val optInByMerchant = dto.optInMerchantCodes.isNotEmptyAndContains(merchantCode)

        val optInByCountry = dto.optInCountries.isNotEmptyAndContains(businessCountry)

        // Any one opt-in match or a true default enables the flag, but this point is reached only
        // when no opt-out matched.
        var enabled = optInBySerialNumber
        enabled = enabled or optInByCountry
        enabled = enabled or optInByMerchant
        enabled = enabled or dto.default

        return enabled
    }

    // get the merchant's business country from the register's shared preferences
    private val businessCountry: String
        get() {
            val businessCountryIso = businessCountryCode
            // return the ISO country code for UK
            return if (businessCountryIso == "UK") "GB" else businessCountryIso
        }

    /**
     * Falls back to an empty string when the key is unset, so the result is never null.
     */
    private val businessCountryCode: String
        get() = registerSettingsPreferences.getString(
            PREFERENCE_MERCHANT_BUSINESS_COUNTRY,
            ""
        ) ?: ""

    private val merchantCode: String
        get() = registerSettingsPreferences.getString(
            PREFERENCE_MERCHANT_ID,
            ""
        ) ?: ""

    /**
     * Build.getSerial throws SecurityException without the required permission, and that case
     * yields an empty string so the check can go on.
     */
    private val serialNumber: String
        get() = try {
            Build.getSerial()
        } catch (e: SecurityException) {
            ""
        }

    /**
     * The reified T lets TypeToken capture the full type for Gson. Malformed JSON is logged and
     * reported, and null is returned, which isEnabled treats as off.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun <reified T> readRemoteConfig(key: String): T? {
        val jsonString = remoteConfig.stringForIdentifier(key)
        val config = try {
            gson.fromJson<T>(jsonString, object : TypeToken<T>() {}.type)
        } catch (e: JsonSyntaxException) {
            com.fenvevo.android.logging.Log.dAndCrashTracker(e.message)
            null
        }

        com.fenvevo.android.logging.Log.v("register remote config: $config")

        return config
    }

    /**
     * An empty list never matches.
     */
    private inline fun <T> List<T>.isNotEmptyAndContains(value: T): Boolean = this.isNotEmpty() &&
        this.contains(value)

    /**
     * These are the keys in the register settings preferences that supply the merchant code and
     * the business country.
     */
    private companion object {
        @Deprecated("This access should be centralized.")
        const val PREFERENCE_REGISTER_SHARED_PREFERENCES_FILE = "register_settings_preferences"

        @Deprecated("This access should be centralized.")
        const val PREFERENCE_MERCHANT_ID = "register_merchant_id"

        @Deprecated("This access should be centralized.")
        const val PREFERENCE_MERCHANT_BUSINESS_COUNTRY = "register_merchant_business_country"
    }
}
