package com.fenvevo.optimizely

import com.fenvevo.analyticskit.BaseRemoteConfig

/**
 * Optimizely flavour of BaseRemoteConfig.
 */
public interface OptimizelyRemoteConfig : BaseRemoteConfig
