package com.fenvevo.designlib.circuitui.models

/**
 * A data class representing an item in a SumUp radio button.
 *
 * @param id The unique identifier for the radio item.
 * @param title The title of the radio item.
 * @param description The description of the radio item. Optional.
 * @param selected Indicates whether the radio item is selected or not.
 */
data class SumUpRadioItem(
    val id: String,
    val title: String,
    val description: String? = null,
    var selected: Boolean,
)
