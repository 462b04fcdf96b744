package com.fenvevo.base.common.featureflag

import javax.inject.Inject

/** Whether a feature is on: its local flag as set in the preferences, else the flag's default. */
class FeatureUtils @Inject constructor(
    private val featureFlagPreferenceManager: FeatureFlagPreferenceManager,
    private val featureFlagProvider: FeatureFlagProvider,
) {
    fun isFeatureEnabled(name: String): Boolean =
        featureFlagPreferenceManager.getFeatureFlag(name, featureFlagProvider.isFeatureEnabledByDefault(name))
}
