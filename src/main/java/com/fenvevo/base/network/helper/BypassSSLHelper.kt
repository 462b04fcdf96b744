/*
 * Decides whether SSL checks are bypassed: only internal builds can bypass them, and only while
 * the "Bypass SSL Check" feature flag is enabled.
 */
package com.fenvevo.base.network.helper

import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.featureflag.FeatureUtils
import javax.inject.Inject

public class BypassSSLHelper @Inject constructor(
    private val configProvider: ConfigProvider,
    private val featureUtils: FeatureUtils
) {
    /**
     * On a non-internal build this returns false without consulting FeatureUtils.
     */
    public fun shouldBypassSSL(): Boolean {
        return when (configProvider.isInternalBuild) {
            false -> false
            true -> featureUtils.isFeatureEnabled(BYPASS_SSL_FLAG)
        }
    }
}

private const val BYPASS_SSL_FLAG = "Bypass SSL Check"
