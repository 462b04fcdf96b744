/*
 * Hides the soft keyboard using the text field's window token, and does nothing when the input
 * method service is unavailable.
 */
package com.fenvevo.base.common.extensions

import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.fenvevo.designlib.circuitui.components.SumUpTextField

fun SumUpTextField.hideKeyboard() {
    val imm = ContextCompat.getSystemService(
        context,
        InputMethodManager::class.java,
    )
    imm?.hideSoftInputFromWindow(
        windowToken,
        0,
    )
}
