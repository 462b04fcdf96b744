/*
 * Tells whether a char is any separator the locale's number format uses, so grouping separators
 * also return true.
 */
package com.fenvevo.base.common.extensions

import java.text.DecimalFormatSymbols
import java.util.Locale

fun Char.isDecimalSeparator(locale: Locale = Locale.getDefault()): Boolean {
    val symbols = DecimalFormatSymbols(locale)
    return setOf(
        symbols.decimalSeparator,
        symbols.monetaryDecimalSeparator,
        symbols.groupingSeparator
    ).contains(this)
}
