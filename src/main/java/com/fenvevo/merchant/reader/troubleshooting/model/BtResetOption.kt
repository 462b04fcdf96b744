/*
 * Models each Bluetooth-reset choice shown during reader troubleshooting as an icon, a title and a
 * description string resource. The three reader objects share one title and one description. The
 * Phone and Tablet variants pick their description when they are built, through
 * getMobileDeviceDescription, so it depends on the Android version and on whether the device's
 * Bluetooth has been reset.
 */
package com.fenvevo.merchant.reader.troubleshooting.model

import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenvevo.merchant.reader.R
import com.fenvevo.designlib.circuitui.R as CircuitR

sealed class BtResetOption(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes open val description: Int,
) {
    /**
     * The description is fixed when the instance is created. It is looked up through the Air
     * object because a constructor argument cannot call a method on the instance still being
     * built.
     */
    data class Phone(val hasBluetoothOnDeviceBeenReset: Boolean) : BtResetOption(
        icon = CircuitR.drawable.sumup_ic_mobile_phone_24,
        title = R.string.sumup_bt_reset_option_phone,
        description = Air.getMobileDeviceDescription(hasBluetoothOnDeviceBeenReset),
    )

    object Air : BtResetOption(
        icon = CircuitR.drawable.sumup_ic_card_reader_air_24,
        title = R.string.sumup_bt_reset_on_reader_title,
        description = R.string.sumup_bt_reset_on_reader_description,
    )

    object ThreeG : BtResetOption(
        icon = CircuitR.drawable.sumup_ic_card_reader_three_g_24,
        title = R.string.sumup_bt_reset_on_reader_title,
        description = R.string.sumup_bt_reset_on_reader_description,
    )

    object Solo : BtResetOption(
        icon = CircuitR.drawable.sumup_ic_card_reader_solo_24,
        title = R.string.sumup_bt_reset_on_reader_title,
        description = R.string.sumup_bt_reset_on_reader_description,
    )

    data class Tablet(val hasBluetoothOnDeviceBeenReset: Boolean) : BtResetOption(
        icon = CircuitR.drawable.sumup_ic_virtual_terminal_24,
        title = R.string.sumup_bt_reset_on_device_title,
        description = Air.getMobileDeviceDescription(hasBluetoothOnDeviceBeenReset),
    )

    fun getMobileDeviceDescription(hasBluetoothOnDeviceBeenReset: Boolean): Int {
        /**
         * From Android 13 (TIRAMISU) up, the flag is ignored and the from-settings text is
         * returned. Below that, for example on API 31 with the flag true, the done text is chosen.
         */
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            R.string.sumup_bt_reset_on_device_description_from_settings
        } else {
            if (hasBluetoothOnDeviceBeenReset) {
                R.string.sumup_bt_reset_on_device_description_done
            } else {
                R.string.sumup_bt_reset_on_device_description_not_done
            }
        }
    }
}
