// Stand-in for the card-reader library's observability SDK (not served by any registry): the value of one
// attribute of an event, metric, exception or span.
package com.fenvevo.observabilitylib.core

sealed class LogParameterValue {
    abstract val rawValue: String

    object Empty : LogParameterValue() { override val rawValue: String get() = "" }
    data class StringLiteral(val value: String) : LogParameterValue() { override val rawValue: String get() = value }
    data class BooleanLiteral(val value: Boolean) : LogParameterValue() { override val rawValue: String get() = value.toString() }
    data class IntLiteral(val value: Int) : LogParameterValue() { override val rawValue: String get() = value.toString() }
    data class LongLiteral(val value: Long) : LogParameterValue() { override val rawValue: String get() = value.toString() }
    data class FloatLiteral(val value: Float) : LogParameterValue() { override val rawValue: String get() = value.toString() }
    data class DoubleLiteral(val value: Double) : LogParameterValue() { override val rawValue: String get() = value.toString() }
}
