/*
 * Gives events, exceptions and traces the shared app parameters plus the numeric build version,
 * all taken from DeviceInformation.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import dagger.Lazy
import javax.inject.Inject

class AppModifier @Inject constructor(
    private val deviceInformation: Lazy<DeviceInformation>,
) : EventModifier, ExceptionModifier, TraceModifier {
    override val parameters: Map<String, LogParameterValue> by lazy {
        // Computed once, so later changes to DeviceInformation are not seen. The added key differs
        // from the three keys in baseInfo, so the + merge keeps all four entries; on a clash the
        // right-hand map would win.
        deviceInformation.get().baseInfo() + mapOf(
            "sumup.app.build_version" to LogParameterValue.IntLiteral(
                value = deviceInformation.get().appVersionCode,
            ),
        )
    }
}
