/*
 * Supplies exception records with one constant boolean parameter that marks them as exceptions.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import javax.inject.Inject

class AppExceptionModifier @Inject constructor() : ExceptionModifier {

    /**
     * Built once, on first read, and reused after that.
     */
    override val parameters: Map<String, LogParameterValue> by lazy {
        mapOf(
            "is_exception" to LogParameterValue.BooleanLiteral(value = true),
        )
    }
}
