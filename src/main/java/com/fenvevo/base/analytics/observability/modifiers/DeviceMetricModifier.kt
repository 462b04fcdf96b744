/*
 * Supplies metric records with the device parameters built by the context-taking baseInfo: OS
 * type, device kind and major OS version.
 */
package com.fenvevo.base.analytics.observability.modifiers

import android.content.Context
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.MetricModifier
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class DeviceMetricModifier @Inject constructor(
    private val deviceInformation: Lazy<DeviceInformation>,
    @ApplicationContext private val context: Context,
) : MetricModifier {
    override val parameters: Map<String, LogParameterValue> by lazy {
        // The named context argument selects the DeviceModifierKt overload. The resource lookup
        // inside it runs only on the first read, and later reads reuse that map.
        deviceInformation.get().baseInfo(context = context)
    }
}
