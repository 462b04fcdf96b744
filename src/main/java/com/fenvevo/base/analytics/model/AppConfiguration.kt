package com.fenvevo.base.analytics.model

/** The build the analytics run in. */
data class AppConfiguration(
    val isInternalBuild: Boolean,
)
