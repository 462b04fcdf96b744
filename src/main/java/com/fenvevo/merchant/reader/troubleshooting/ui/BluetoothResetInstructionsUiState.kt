/*
 * Holds the instructions model and reader marketing name shown together on screen.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

data class BluetoothResetInstructionsUiState(
    val bluetoothResetInstructionsUiModel: BluetoothResetInstructionsUiModel,
    val readerMarketingName: String
)
