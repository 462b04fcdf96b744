package com.fenvevo.merchant.reader.troubleshooting.ui

import androidx.annotation.StringRes
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOption

/**
 * Ui model for [BtResetOptionFragment]
 */
data class BtResetOptionUiModel(
    @StringRes val title: Int,
    @StringRes val description: Int,
    var hasBluetoothOnDeviceBeenReset: Boolean,
    val resetOptions: List<BtResetOption>,
)
