/*
 * Adds mobile carrier details to events, exceptions and traces. The map is rebuilt on every read
 * of parameters, so it reflects the current network operator rather than one captured when the
 * class was injected.
 */
package com.fenvevo.base.analytics.observability.modifiers

import android.content.Context
import android.telephony.TelephonyManager
import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NetworkModifier @Inject constructor(
    @ApplicationContext private val context: Context,
) : EventModifier, ExceptionModifier, TraceModifier {

    override val parameters: Map<String, LogParameterValue>
        get() {
        // The safe cast gives null if the service is absent, and each entry then receives null
        // through the safe calls instead of throwing.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return mapOf(
            "net.host.carrier.mcc" to manager?.networkOperator?.take(3).observabilityStringValueOrEmpty(),
            "net.host.carrier.mnc" to manager?.networkOperator?.drop(3).observabilityStringValueOrEmpty(),
            "net.host.carrier.name" to manager?.networkOperatorName.observabilityStringValueOrEmpty(),
        )
    }
}
