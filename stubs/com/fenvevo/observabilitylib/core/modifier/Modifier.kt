// Stand-in for the card-reader library's observability SDK: a modifier adds its parameters to every record of
// its kind (the sub-interfaces).
package com.fenvevo.observabilitylib.core.modifier

import com.fenvevo.observabilitylib.core.LogParameterValue

interface Modifier {
    val parameters: Map<String, LogParameterValue>
}

interface EventModifier : Modifier
interface ExceptionModifier : Modifier
interface MetricModifier : Modifier
interface TraceModifier : Modifier
