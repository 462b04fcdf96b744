/*
 * Decides whether the new transaction result screens are enabled. Testing builds read a local
 * feature flag. Other builds parse a JSON remote config entry into a RemoteFeatureConfiguration
 * and ask it about the merchant's business country and merchant code.
 */
package com.fenvevo.merchant.reader.helpers

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.analyticskit.model.RemoteFeatureConfiguration
import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.config.UserDetailsProvider
import com.fenvevo.base.common.featureflag.FeatureUtils
import javax.inject.Inject

class TransactionStatusScreenFeatureFlag @Inject constructor(
    private val remoteConfig: RemoteConfig,
    private val featureUtils: FeatureUtils,
    private val gson: Gson,
    private val userDetailsProvider: UserDetailsProvider,
    private val configProvider: ConfigProvider
) {
    fun isEnabled(): Boolean {
        return if (configProvider.isTestingBuild())
            isLocalFeatureFlagEnabled()
        else {
            // A missing remote value, or JSON that fails to parse, yields false; parse errors are
            // logged to the crash tracker first.
            remoteConfig.stringForIdentifier(TRANSACTION_RESULT_SCREENS)?.let {
                val remoteFeatureConfiguration = try {
                    gson.fromJson<RemoteFeatureConfiguration>(
                        /* json = */ it,
                        /* typeOfT = */ object : TypeToken<RemoteFeatureConfiguration>() {}.type
                    )
                } catch (e: JsonSyntaxException) {
                    Log.dAndCrashTracker(message = e.message)
                    // Returning null here lets the elvis below leave the let block with false
                    // instead of throwing.
                    null
                } ?: return@let false
                // The country and merchant code are passed through as they are; how they are
                // matched is decided by RemoteFeatureConfiguration.
                remoteFeatureConfiguration.isFeatureEnabled(
                    userCountryCode = userDetailsProvider.businessCountryCode,
                    userMerchantCode = userDetailsProvider.merchantCode
                )
            } ?: false
        }
    }

    private fun isLocalFeatureFlagEnabled(): Boolean {
        return featureUtils.isFeatureEnabled(READER_NEW_TX_RESULT_SCREENS_TITLE)
    }

    private companion object {
        const val TRANSACTION_RESULT_SCREENS = "transaction_result_screens_v2"
        const val READER_NEW_TX_RESULT_SCREENS_TITLE = "New TxResult Screens"
    }
}
