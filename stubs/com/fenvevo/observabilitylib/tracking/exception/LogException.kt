// Stand-in for the card-reader library's observability SDK: one exception record.
package com.fenvevo.observabilitylib.tracking.exception

data class LogException(
    val message: String?,
    val throwable: Throwable,
)
