/*
 * Turns null, empty or whitespace-only strings into LogParameterValue.Empty, and any other string
 * into a string literal.
 */
package com.fenvevo.base.analytics.observability

import com.fenvevo.observabilitylib.core.LogParameterValue

fun String?.observabilityStringValueOrEmpty(): LogParameterValue {
    return if (isNullOrBlank()) {
        LogParameterValue.Empty
    } else {
        LogParameterValue.StringLiteral(this)
    }
}
