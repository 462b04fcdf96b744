/*
 * Adds the current locale id to events, exceptions and traces.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.base.common.util.LocaleUtils
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.EventModifier
import com.fenvevo.observabilitylib.core.modifier.ExceptionModifier
import com.fenvevo.observabilitylib.core.modifier.TraceModifier
import javax.inject.Inject

class LocaleModifier @Inject constructor(
    private val localeUtils: LocaleUtils,
) : EventModifier, ExceptionModifier, TraceModifier {

    /**
     * This is a getter, not lazy: currentLocale is asked on every read, so a locale change shows
     * up in the next record that reads it.
     */
    override val parameters: Map<String, LogParameterValue>
        get() = mapOf(
            "locale.id" to LogParameterValue.StringLiteral(
                value = localeUtils.currentLocale().toString(),
            ),
        )
}
