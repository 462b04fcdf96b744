/*
 * Convenience overloads that all funnel into the tracker's two-argument trackEvent with a name and
 * an optional Bundle. The plain-name form passes null params; the others build a Bundle through
 * the param helpers or a caller-supplied block.
 */
package com.fenvevo.base.analytics.util

import android.os.Bundle
import com.fenvevo.analyticskit.AnalyticsEventTracker

fun AnalyticsEventTracker.trackEvent(eventName: String) {
    return trackEvent(eventName, null)
}

fun AnalyticsEventTracker.trackEvent(event: AnalyticsEvent) {
    return trackEvent(event.name, event.params)
}

fun AnalyticsEventTracker.trackEvent(eventName: String, source: String, item: String) {
    val params = Bundle().apply {
        param(PARAM_SOURCE, source)
        param(PARAM_ITEM, item)
    }
    return trackEvent(eventName, params)
}

fun AnalyticsEventTracker.trackEvent(eventName: String, fillParams: Bundle.() -> Unit) {
    val params = Bundle().apply(fillParams)
    return trackEvent(eventName, params)
}

private const val PARAM_SOURCE = "source"

private const val PARAM_ITEM = "item"
