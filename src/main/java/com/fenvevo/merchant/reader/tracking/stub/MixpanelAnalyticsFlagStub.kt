package com.fenvevo.merchant.reader.tracking.stub

import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsFlag

/** The SDK sends nothing to Mixpanel. */
class MixpanelAnalyticsFlagStub : MixpanelAnalyticsFlag(RemoteConfigurationStub()) {
    /**
     * Always off, whatever the remote configuration handed to the parent says.
     */
    override fun isEnabled(): Boolean = false
}
