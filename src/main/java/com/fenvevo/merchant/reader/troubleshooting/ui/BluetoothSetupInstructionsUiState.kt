/*
 * Wraps the UI model the fragment receives inside ViewState.Success.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

data class BluetoothSetupInstructionsUiState(
    val bluetoothSetupInstructionsUiModel: BluetoothSetupInstructionsUiModel,
)
