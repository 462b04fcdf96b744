/*
 * Pairs a title string resource with an optional description resource, where null means there is
 * no description.
 */
package com.fenvevo.merchant.reader.troubleshooting.model

import androidx.annotation.StringRes

data class Instruction(
    @StringRes val title: Int,
    @StringRes val description: Int? = null,
)
