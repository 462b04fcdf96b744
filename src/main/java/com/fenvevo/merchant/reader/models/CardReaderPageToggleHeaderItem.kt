/*
 * Holds the title, subtitle, checked state and visibility of a toggle header.
 */
package com.fenvevo.merchant.reader.models

data class CardReaderPageToggleHeaderItem(
    val title: String,
    val subtitle: String,
    val isChecked: Boolean,
    val isVisible: Boolean
)
