package com.fenvevo.base.common.extensions

import android.text.Editable
import android.text.InputFilter
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat

fun Editable?.getText() = this?.toString() ?: ""

/**
 * Adds a Filter to your EditText and specifies the max length of the text to be entered.
 *
 * @param maxLength an [Int] that specifies the max length for the text.
 *
 */
fun EditText.maxLength(maxLength: Int) {
    // Zero or negative lengths are rejected before any filter is set.
    if(maxLength < 1 ) {
        throw IllegalArgumentException("The maxLength parameter cannot be less than 1")
    }

    // Replaces every existing input filter, not just an earlier length filter.
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

fun EditText.setTextAndSelectEnd(text: CharSequence) {
    setText(text)
    // Uses the length of the field's content after any filters ran, so the cursor lands at its end.
    setSelection(length())
}

fun EditText.showKeyboard() {
    // Posted so focus and the keyboard request run after the view is attached and laid out.
    post {
        requestFocus()
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
