/*
 * Reports whether merged checkout calls are on: either the remote flag or SDK mode must be set,
 * and in both cases a Solo family reader must be saved.
 */
package com.fenvevo.merchant.reader.helpers

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.common.config.ConfigProvider
import javax.inject.Inject

class MergedCheckoutFeatureFlag @Inject constructor(
    private val cardReaderHelper: CardReaderHelper,
    private val remoteConfig: RemoteConfig,
    private val configProvider: ConfigProvider
) {
    fun isEnabled(): Boolean {
        return (
            remoteConfig.boolForIdentifier(MERGED_CHECKOUT_CALLS)
                || configProvider.isSdk
            ) && cardReaderHelper.isSoloFamilyReaderSaved()
    }

    private companion object {
        private const val MERGED_CHECKOUT_CALLS = "merged_checkout_calls"
    }
}
