/*
 * Builds a SpannableString in which the first occurrence of a substring is clickable and, when a
 * color is given, tinted; a color of 0 adds no color span.
 */
package com.fenvevo.merchant.reader.autoreceipt

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt

fun String.getClickableUnderlinedSpan(
    toSpan: String,
    @ColorInt color: Int = 0,
    clickEvent: (view: View) -> Unit
): SpannableString {
    val clickableUnderlinedSpan = object : ClickableSpan() {
        override fun onClick(clickedView: View) {
            clickedView.cancelPendingInputEvents()
            clickEvent.invoke(clickedView)
        }
    }
    // Only the first match is spanned; in "Send receipt to email" the span for "email" covers
    // indexes 16 to 21, with the end exclusive.
    val startIndex = indexOf(toSpan)
    val endIndex = startIndex + toSpan.length
    val spannable = SpannableString(this)
    spannable.setSpan(
        clickableUnderlinedSpan,
        startIndex,
        endIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    if (color != 0) spannable.setSpan(
        ForegroundColorSpan(color),
        startIndex,
        endIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannable
}
