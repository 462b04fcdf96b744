// Stand-in for the card-reader library's observability SDK: one metric record (a count of one).
package com.fenvevo.observabilitylib.tracking.metric

import com.fenvevo.observabilitylib.core.LogParameterValue

data class LogMetric(
    val name: String,
    val parameters: Map<String, LogParameterValue> = emptyMap(),
)
