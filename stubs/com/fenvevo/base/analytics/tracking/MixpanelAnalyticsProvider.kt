// Stand-in for the Mixpanel analytics backend (an outside service that is not rebuilt): its analytics take
// events and send nothing.
package com.fenvevo.base.analytics.tracking

import com.fenvevo.analyticskit.Analytics
import com.fenvevo.analyticskit.NoopAnalytics
import javax.inject.Inject

class MixpanelAnalyticsProvider @Inject constructor() {
    val analytics: Analytics = NoopAnalytics()
}
