/*
 * Derives OS and device-class parameters from DeviceInformation and from the Android resources of
 * the given context.
 */
@file:JvmName("DeviceModifierKt")

package com.fenvevo.base.analytics.observability.modifiers

import android.content.Context
import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.base.common.R
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.observabilitylib.core.LogParameterValue
import java.util.Locale

internal fun DeviceInformation.baseInfo(context: Context): Map<String, LogParameterValue> {
    // Reads the isTablet boolean resource through the given context; true labels the device
    // tablet, and anything else labels it phone.
    val deviceKind = if (context.resources.getBoolean(R.bool.isTablet)) {
        "tablet"
    } else {
        "phone"
    }
    // systemName is lowercased with Locale.ROOT so the result does not depend on the device
    // language, for example Android becomes android. split always returns at least one element, so
    // 14.1.2 gives 14 and a version without dots is kept whole.
    return mapOf(
        "os.type" to LogParameterValue.StringLiteral(
            value = systemName.lowercase(Locale.ROOT),
        ),
        "sumup.device.kind" to LogParameterValue.StringLiteral(
            value = deviceKind,
        ),
        "os.version.major" to systemVersion.split(".").firstOrNull()
            .observabilityStringValueOrEmpty(),
    )
}
