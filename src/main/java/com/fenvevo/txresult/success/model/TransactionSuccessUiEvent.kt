/*
 * The sealed hierarchy's only event asks the screen for Bluetooth permission.
 */
package com.fenvevo.txresult.success.model

internal sealed class TransactionSuccessUiEvent {
    object RequestBluetoothPermissionEvent : TransactionSuccessUiEvent()
}
