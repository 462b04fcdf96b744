/*
 * Adds merchant and environment parameters to exceptions, events and traces: the same two-argument
 * baseInfo as the metric variant, plus merchant code and business category code.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.base.common.config.UserDetailsProvider
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import dagger.Lazy
import javax.inject.Inject

class MerchantEnvironmentModifier @Inject constructor(
    private val userDetailsProvider: Lazy<UserDetailsProvider>,
    private val environmentHandler: Lazy<EnvironmentHandler>,
) : ExceptionModifier, EventModifier, TraceModifier {

    /**
     * Evaluated on each read, so the values follow the current user details. Each Lazy get()
     * returns the same provider instance. If baseInfo already holds either merchant key, the
     * entries on the right of + replace it, because Map.plus keeps the later value.
     */
    override val parameters: Map<String, LogParameterValue>
        get() = baseInfo(environmentHandler.get(), userDetailsProvider.get()) +
            mapOf(
                "sumup.merchant.code" to userDetailsProvider.get().merchantCode.observabilityStringValueOrEmpty(),
                "sumup.merchant.mcc" to userDetailsProvider.get().businessCategoryCode.observabilityStringValueOrEmpty(),
            )
}
