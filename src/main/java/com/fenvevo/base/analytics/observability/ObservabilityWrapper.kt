package com.fenvevo.base.analytics.observability

/** Sets up the observability library with the app's modifiers and exporters. */
interface ObservabilityWrapper {
    fun init()
}
