/*
 * Sets a TextView's text, logging an error first when a non-null string exceeds 20 characters; the
 * text is set either way.
 */
package com.fenvevo.designlib.soloui.extensions

import android.widget.TextView
import com.fenvevo.android.logging.Log

fun TextView.text(str: String?) {
    if (str != null && str.length > 20) {
        Log.e("Button cannot exceed 20 characters")
    }
    setText(str)
}
