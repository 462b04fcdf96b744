/*
 * Builds the app identity parameters used by the app-level modifiers: version name, bundle
 * identifier and a fixed service name, each as a string value.
 */
@file:JvmName("AppModifierKt")

package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.observabilitylib.core.LogParameterValue

/**
 * Overloads the context-taking baseInfo in DeviceModifierKt by parameter list; callers that pass
 * no arguments get this one.
 */
internal fun DeviceInformation.baseInfo(): Map<String, LogParameterValue> {
    return mapOf(
        "sumup.app.version" to LogParameterValue.StringLiteral(
            value = appVersionName,
        ),
        "sumup.app.id" to LogParameterValue.StringLiteral(
            value = bundleIdentifier,
        ),
        "service.name" to LogParameterValue.StringLiteral(
            value = "merchant-app",
        ),
    )
}
