/*
 * Typed helpers that each write one analytics value into a Bundle through the matching putter, so
 * reusing a name overwrites the earlier value.
 */
package com.fenvevo.base.analytics.util

import android.os.Bundle

fun Bundle.inputParam(value: String) = param(PARAM_NAME_INPUT, value)

fun Bundle.param(name: String, value: String) {
    putString(name, value)
}

fun Bundle.param(name: String, value: Boolean) {
    putBoolean(name, value)
}

fun Bundle.param(name: String, value: IntArray) {
    putIntArray(name, value)
}

fun Bundle.param(name: String, value: Int) {
    putInt(name, value)
}

fun Bundle.param(name: String, value: Double) {
    putDouble(name, value)
}

private const val PARAM_NAME_INPUT = "input"
