/*
 * Converts between cent counts and Double amounts. Rounding goes half up, so 0.125 becomes 12.5
 * and then 13 cents.
 */
package com.fenvevo.base.common.util

import kotlin.math.roundToInt
import kotlin.math.roundToLong

fun Long.convertCentsToDoubleAmount(): Double = this / 100.0

fun Double.convertToCents(): Long = (this * 100).roundToLong()

fun Double.formatToTwoDecimals() = (100.0 * this).roundToInt().div(100.0)
