/*
 * Wraps the bluetooth reset option UI model as observable screen state.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

data class BtResetOptionUiState(
    val btResetOptionUiModel: BtResetOptionUiModel
)
