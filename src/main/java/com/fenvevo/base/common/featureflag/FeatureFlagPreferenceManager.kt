/*
 * Saves on/off overrides for features in SharedPreferences, using the feature name as the key, and
 * reads them back with a fallback supplied by the caller. It can also clear the overrides for
 * every flag that FeatureFlagProvider lists in featureFlags.
 */
package com.fenvevo.base.common.featureflag

import android.content.SharedPreferences

import javax.inject.Inject

/**
 * Methods to read/write feature flag data
 */
class FeatureFlagPreferenceManager @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val featureFlagProvider: FeatureFlagProvider
) {
    fun setFeatureFlag(featureName: String, isEnabled: Boolean) {
        sharedPreferences.edit().putBoolean(featureName, isEnabled).apply()
    }

    fun getFeatureFlag(featureName: String, isEnabledByDefault: Boolean): Boolean {
        return sharedPreferences.getBoolean(featureName, isEnabledByDefault)
    }

    /**
     * Once the keys are removed, getFeatureFlag returns the isEnabledByDefault it is given. Names
     * that appear only in registerFeatureFlags are left untouched.
     */
    fun resetToDefaultFeatureFlags() {
        sharedPreferences.edit().apply {
            featureFlagProvider.featureFlags.forEach {
                remove(it.featureName)
            }
            apply()
        }
    }
}
