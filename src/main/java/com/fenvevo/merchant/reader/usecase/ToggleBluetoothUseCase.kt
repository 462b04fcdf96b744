/*
 * Flips Bluetooth: it disables it when the helper reports it enabled and otherwise enables it,
 * then returns whatever that call returns.
 */
package com.fenvevo.merchant.reader.usecase

import com.fenvevo.merchant.reader.helpers.BluetoothHelper

import javax.inject.Inject

class ToggleBluetoothUseCase @Inject constructor(
    private val bluetoothHelper: BluetoothHelper,
) {

    operator fun invoke(): Boolean {
        return if (bluetoothHelper.isBluetoothEnabled) {
            bluetoothHelper.disableBluetooth()
        } else {
            bluetoothHelper.enableBluetooth()
        }
    }
}
