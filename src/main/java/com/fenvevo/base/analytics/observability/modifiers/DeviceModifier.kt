/*
 * Gives events, exceptions and traces the device parameters: the context-based baseInfo map merged
 * with device id, model, manufacturer, preferred ABI and full OS version. The map is built once,
 * on first read. Each get() on the Dagger Lazy returns the same DeviceInformation instance, so the
 * repeated calls all read one object.
 */
package com.fenvevo.base.analytics.observability.modifiers

import android.content.Context
import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class DeviceModifier @Inject constructor(
    private val deviceInformation: Lazy<DeviceInformation>,
    @ApplicationContext private val context: Context,
) : EventModifier, ExceptionModifier, TraceModifier {
    override val parameters: Map<String, LogParameterValue> by lazy {
        // Both OS version keys end up in the result: the base map holds only the major part, for
        // example 14 from 14.1, while os.version below holds the full string.
        deviceInformation.get().baseInfo(context = context) + mapOf(
            "device.id" to LogParameterValue.StringLiteral(
                value = deviceInformation.get().deviceId,
            ),
            "device.model.identifier" to LogParameterValue.StringLiteral(
                value = deviceInformation.get().deviceModel,
            ),
            "device.manufacturer" to LogParameterValue.StringLiteral(
                value = deviceInformation.get().deviceManufacturer,
            ),
            "device.supported_abis" to deviceInformation.get().preferredAbi.observabilityStringValueOrEmpty(),
            "os.version" to LogParameterValue.StringLiteral(
                value = deviceInformation.get().systemVersion,
            ),
        )
    }
}
