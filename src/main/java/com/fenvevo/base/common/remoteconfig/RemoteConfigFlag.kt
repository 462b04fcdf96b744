/*
 * Reads feature flags from RemoteConfig, scoping per-feature checks to the current user's country
 * and merchant.
 */
package com.fenvevo.base.common.remoteconfig

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.common.config.UserDetailsProvider
import javax.inject.Inject

class RemoteConfigFlag @Inject constructor(
    private val remoteConfig: RemoteConfig,
    private val userDetailsProvider: UserDetailsProvider,
) {

    fun boolForIdentifier(key: String): Boolean {
        return remoteConfig.boolForIdentifier(key)
    }

    fun isEnabled(key: String): Boolean {
        // A key with no feature configuration counts as disabled; user details are read anew on
        // each call.
        return remoteConfig.remoteFeatureConfigurationForIdentifier(key)
            ?.isFeatureEnabled(
                userDetailsProvider.businessCountryCode,
                userDetailsProvider.merchantCode,
            )
            ?: false
    }
}
