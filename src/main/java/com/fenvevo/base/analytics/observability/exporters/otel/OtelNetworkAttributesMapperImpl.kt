/*
 * Flattens the parameters of every injected Modifier into a single OpenTelemetry Attributes
 * object. The "is_exception" key is dropped. Numeric values are widened, because OpenTelemetry
 * attributes hold only long and double numbers.
 */
package com.fenvevo.base.analytics.observability.exporters.otel

import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.core.modifier.Modifier

import io.opentelemetry.api.common.Attributes

import javax.inject.Inject

class OtelNetworkAttributesMapperImpl @Inject constructor(
    private val modifiers: Set<@JvmSuppressWildcards Modifier>
) : OtelNetworkAttributesMapper {

    /**
     * These keys are never copied onto network spans.
     */
    private val excludedAttributes by lazy { listOf("is_exception") }
    override fun fromModifiersToAttributes(): Attributes {
        val attributesBuilder = Attributes.builder()
        modifiers.forEach { modifier ->
            val filteredAttributes = modifier.parameters.filterKeys { attribute ->
                !excludedAttributes.contains(attribute)
            }
            filteredAttributes.forEach { (attribute, value) ->
                when (value) {
                    is LogParameterValue.BooleanLiteral -> attributesBuilder.put(attribute, value.value)
                    is LogParameterValue.FloatLiteral -> attributesBuilder.put(attribute, value.value.toDouble())
                    is LogParameterValue.DoubleLiteral -> attributesBuilder.put(attribute, value.value)
                    is LogParameterValue.IntLiteral -> attributesBuilder.put(attribute, value.value.toLong())
                    is LogParameterValue.LongLiteral -> attributesBuilder.put(attribute, value.value)
                    else -> attributesBuilder.put(attribute, value.rawValue)
                }
            }
        }
        return attributesBuilder.build()
    }
}
