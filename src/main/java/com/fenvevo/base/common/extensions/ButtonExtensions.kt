package com.fenvevo.base.common.extensions

import android.widget.Button

/**
 * A horizontal scale of zero collapses the glyphs while the button keeps its text and size.
 */
private const val TEXT_SCALE_HIDE = 0.0f

private const val TEXT_SCALE_VISIBLE = 1.0f

/**
 * Hides the text of the button.
 *
 * @receiver the [Button] instance that will have the text hidden
 */
fun Button.hideText() {
    textScaleX = TEXT_SCALE_HIDE
}

/**
 * Shows the text of the button.
 *
 * @receiver the [Button] that will show the text.
 */
fun Button.showText() {
    textScaleX = TEXT_SCALE_VISIBLE
}
