/*
 * Small helpers that format, parse and null-check BigDecimal amounts using the default locale's
 * NumberFormat, without grouping separators.
 */
package com.fenvevo.base.common.util

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * A negative scale, as in 1E+3 with scale -3, yields 0.
 */
fun BigDecimal.countFractionalDigits(): Int = scale().let {
    if (it > 0) {
        it
    } else {
        0
    }
}

/**
 * Minimum and maximum fraction digits are set to the same value, so 12.5 with decimalPlaces 2
 * prints "12.50". Without decimalPlaces the value's own scale is kept.
 */
fun BigDecimal.formatAmountDecimal(decimalPlaces: Int? = null): String {
    val fractionDigits = decimalPlaces ?: countFractionalDigits()
    val format = NumberFormat.getInstance().apply {
        isGroupingUsed = false
        minimumFractionDigits = fractionDigits
        maximumFractionDigits = fractionDigits
    }

    return format.format(this)
}

/**
 * Returns null if the currency lookup or the formatting throws.
 */
fun BigDecimal.formatAmountDecimal(currencyCode: String): String? = runCatching {
    formatAmountDecimal(LocalMoneyFormatUtils.getDecimalPlaces(currencyCode))
}.getOrNull()

/**
 * BigDecimal equality includes scale, so 0.00 does not match ZERO here and returns false.
 */
fun BigDecimal?.isNullOrZero(): Boolean = this == null || this == BigDecimal.ZERO

fun BigDecimal?.orZero(): BigDecimal = this ?: BigDecimal.ZERO

/**
 * Parses in the default locale as a BigDecimal. It returns null when parsing or the cast fails.
 */
fun String.parseBigDecimal(): BigDecimal? {
    return runCatching {
        val numberFormat = NumberFormat.getInstance() as DecimalFormat
        numberFormat.isParseBigDecimal = true
        numberFormat.parse(this) as BigDecimal
    }.getOrNull()
}
