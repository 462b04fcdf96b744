/*
 * Builds Android input filters and a string extension for text fields. The number filter builds
 * the text the field would hold after an edit, trims it and parses it as an Int. It returns null
 * to accept the edit, or "" to drop the inserted text when the result falls outside the inclusive
 * range.
 */
package com.fenvevo.base.common.util

import android.text.InputFilter
import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * This filter will constrain edits not to result in a number outside the specified range
 */
fun createNumberInputFilter(minNumberInclusive: Int, maxNumberInclusive: Int): InputFilter {
    return object : InputFilter {
        /**
         * Splices the whole source between dest[0, dStart) and dest[dEnd, end); e.g. dest "12",
         * dStart=dEnd=1, source "5" gives "152".
         */
        private fun createNewValue(
            source: CharSequence,
            dest: Spanned,
            dStart: Int,
            dEnd: Int
        ): String {
            val head = dest.subSequence(0, dStart).toString()
            val tail = if (dEnd < dest.length) {
                dest.subSequence(dEnd, dest.length).toString()
            } else {
                ""
            }
            return head + source + tail
        }

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // An empty source is a deletion, which is accepted without any range check.
            if (source.toString().isEmpty()) {
                return null
            }
            // Rejects any insertion at position 0 that begins with '0', so the value cannot get a
            // leading zero.
            if (source[0] == '0' && dstart == 0) {
                return ""
            }
            val newVal = createNewValue(source, dest, dstart, dend)
            var startIndex = 0
            var endIndex = newVal.length - 1
            var trimmingStart = true
            // Skips characters <= ' ' from the front, then from the back; e.g. " 42 " trims to
            // "42".
            while (startIndex <= endIndex) {
                val i = if (trimmingStart) startIndex else endIndex
                val space = newVal[i] <= ' '
                if (trimmingStart) {
                    if (space) {
                        startIndex++
                    } else {
                        trimmingStart = false
                    }
                } else {
                    if (space) {
                        endIndex--
                    } else {
                        break
                    }
                }
            }
            val subSequence = newVal.subSequence(startIndex, endIndex + 1)
            try {
                // Trimmed-empty text counts as 0. Non-digits or Int overflow throw, skip the range
                // check and fall through to rejection.
                val input = if (subSequence.isEmpty()) 0 else Integer.parseInt(
                    subSequence.toString()
                )
                if (minNumberInclusive <= input && input <= maxNumberInclusive) {
                    return null
                }
            } catch (nfe: NumberFormatException) {
            }
            return ""
        }
    }
}

/**
 * Allows 1 to 100, so for example "101" is rejected.
 */
fun createPercentageInputFilter() = createNumberInputFilter(1, 100)

/**
 * Compact mode separates block-level elements with single line breaks.
 */
val String.fromHtml: Spanned get() = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
