package com.fenvevo.base.analytics.util

import android.os.Bundle

/** An analytics event: its name and parameters. */
interface AnalyticsEvent {
    val name: String
    val params: Bundle
}
