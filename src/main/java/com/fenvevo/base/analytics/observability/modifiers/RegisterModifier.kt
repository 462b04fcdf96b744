/*
 * Tags events, exceptions and traces with the device serial only when the application id marks a
 * register app; otherwise it adds nothing.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import javax.inject.Inject

class RegisterModifier @Inject constructor(
    private val configProvider: ConfigProvider,
) : ExceptionModifier, EventModifier, TraceModifier {

    override val parameters: Map<String, LogParameterValue>
        get() {
        // This check runs on every read, and the serial is fetched again each time it is included.
        return if (configProvider.isRegisterApp) {
            mapOf(
                "sumup.register.serial" to LogParameterValue.StringLiteral(getDeviceSerial()),
            )
        } else {
            mapOf()
        }
    }
}
