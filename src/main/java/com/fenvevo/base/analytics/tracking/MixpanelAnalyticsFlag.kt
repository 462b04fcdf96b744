package com.fenvevo.base.analytics.tracking

import com.fenvevo.analyticskit.RemoteConfig
import javax.inject.Inject

/** Whether events also go to Mixpanel, from the remote configuration. */
open class MixpanelAnalyticsFlag @Inject constructor(
    private val remoteConfiguration: RemoteConfig,
) {
    open fun isEnabled(): Boolean = remoteConfiguration.cachedBoolForIdentifier(MIXPANEL_ENABLED)

    private companion object {
        const val MIXPANEL_ENABLED = "mixpanel_analytics_enabled"
    }
}
