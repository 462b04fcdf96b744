package com.fenvevo.designlib.circuitui.utils

import android.text.InputFilter
import android.text.Spanned
import java.text.DecimalFormatSymbols

/**
 * Lets through an edit only when the resulting number has at most [decimalPlaces] digits before the decimal
 * separator and [fractionalPlaces] after it.
 */
class DecimalDigitsInputFilter(
    private val decimalPlaces: Int,
    private val fractionalPlaces: Int,
) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        // Builds the whole text as it would read after the edit, so pasting or inserting in the
        // middle is checked as well as typing at the end.
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        val separator = DecimalFormatSymbols.getInstance().decimalSeparator
        // '.' counts as the locale's separator too. With (3, 2), "12.34" passes; "1234" and
        // "12.345" are dropped.
        val parts = result.replace('.', separator).split(separator)
        // Returning "" drops the edit and null keeps it. A second separator is always rejected.
        if (parts.size > 2) return ""
        if (parts[0].length > decimalPlaces) return ""
        if (parts.size == 2 && parts[1].length > fractionalPlaces) return ""
        return null
    }
}
