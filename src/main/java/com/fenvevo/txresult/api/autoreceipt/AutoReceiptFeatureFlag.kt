/*
 * Asks the cached remote configuration of the auto-receipt feature whether it is on for the
 * merchant's business country and merchant code.
 */
package com.fenvevo.txresult.api.autoreceipt

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.common.config.UserDetailsProvider
import javax.inject.Inject

/** Whether automatic receipts are offered to the signed-in merchant, from the remote feature configuration. */
class AutoReceiptFeatureFlag @Inject constructor(
    private val remoteConfig: RemoteConfig,
    private val userDetailsProvider: UserDetailsProvider,
) {
    /**
     * A missing cached configuration makes the flag false rather than null.
     */
    fun isEnabled(): Boolean =
        remoteConfig.cachedRemoteFeatureConfigurationForIdentifier(AUTO_RECEIPT_FEATURE)
            ?.isFeatureEnabled(userDetailsProvider.businessCountryCode, userDetailsProvider.merchantCode)
            ?: false

    private companion object {
        const val AUTO_RECEIPT_FEATURE = "auto_receipt"
    }
}
