package com.fenvevo.optimizely

import com.fenvevo.analyticskit.Analytics

/**
 * Optimizely flavour of Analytics.
 */
public interface OptimizelyAnalytics : Analytics
