/*
 * Attaches the time of the last successful remote config fetch, in milliseconds, to every event,
 * exception and trace; the value is read from RemoteConfig on each access to parameters, so it
 * follows later fetches.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import javax.inject.Inject

class RemoteConfigModifier @Inject constructor(
    private val remoteConfig: RemoteConfig,
) : ExceptionModifier, EventModifier, TraceModifier {
    override val parameters: Map<String, LogParameterValue>
        get() {
        return mapOf(
            "firebase.remote_config_last_fetch_time" to
                LogParameterValue.LongLiteral(remoteConfig.lastSuccessfulFetchTimeMillis()),
        )
    }
}
