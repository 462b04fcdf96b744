/*
 * Builds the model listing where the user can reset Bluetooth: first the phone or tablet, then the
 * reader itself when its type has a reset option. The same hasBluetoothOnDeviceBeenReset flag goes
 * both into the model and into the device option, so the two always agree. The description is
 * fixed for all inputs.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOption
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionUiModel
import javax.inject.Inject

class GetBtResetOptionUiModelUseCase @Inject constructor() {

    operator fun invoke(
        readerType: Reader.Type,
        isTablet: Boolean,
        hasBluetoothOnDeviceBeenReset: Boolean,
    ): BtResetOptionUiModel {
        val title = getTitle(readerType)
        val btResetOptions = getBtResetOptions(
            readerType = readerType,
            isTablet = isTablet,
            hasBluetoothOnDeviceBeenReset = hasBluetoothOnDeviceBeenReset,
        )

        return BtResetOptionUiModel(
            title = title,
            description = R.string.sumup_could_not_find_your_reader,
            hasBluetoothOnDeviceBeenReset = hasBluetoothOnDeviceBeenReset,
            resetOptions = btResetOptions,
        )
    }

    private fun getTitle(readerType: Reader.Type) =
        when (readerType) {
            // THREE_G and SOLO are told to turn Bluetooth off and on; the other six types get the
            // reset title.
            Reader.Type.THREE_G, Reader.Type.SOLO -> R.string.sumup_turn_bluetooth_off_on
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR,
            Reader.Type.AIR_LITE, Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> {
                R.string.sumup_reset_bluetooth
            }
        }

    private fun getBtResetOptions(
        readerType: Reader.Type, isTablet: Boolean, hasBluetoothOnDeviceBeenReset: Boolean,
    ): List<BtResetOption> {
        // isTablet only chooses which device option variant is used; that option carries the reset
        // flag either way.
        val deviceBtResetOption = if (isTablet) {
            BtResetOption.Tablet(hasBluetoothOnDeviceBeenReset = hasBluetoothOnDeviceBeenReset)
        } else {
            BtResetOption.Phone(hasBluetoothOnDeviceBeenReset = hasBluetoothOnDeviceBeenReset)
        }

        // The device option is always first. For example, AIR on a tablet gives [Tablet, Air],
        // while PIN_PLUS on a phone gives only [Phone].
        return when (readerType) {
            Reader.Type.THREE_G -> listOf(deviceBtResetOption, BtResetOption.ThreeG)
            Reader.Type.SOLO -> listOf(deviceBtResetOption, BtResetOption.Solo)
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR_LITE,
            Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> listOf(deviceBtResetOption)
            Reader.Type.AIR -> listOf(deviceBtResetOption, BtResetOption.Air)
        }
    }
}
