/*
 * Turns saved reader preferences, live connection status, firmware update status and the
 * merchant's country into the strings, drawable ids and state values that a card reader tile
 * shows. Most methods read fresh values on each call rather than caching them, so results follow
 * the preferences and the connection at the time of the call. Methods that take a Context resolve
 * localized strings. The saved serial is compared with the localized unknown-attribute string to
 * decide whether a serial suffix can be shown.
 */
package com.fenvevo.merchant.reader.helpers

import android.content.Context
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.ReaderModuleCoreState
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.FeatureSetting
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.usecase.GetCardReaderPageIconUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import com.fenvevo.reader.core.model.ConnectionMode
import javax.inject.Inject

class CardReaderTileHelper @Inject constructor(
    private val readerCoreManager: ReaderCoreManager,
    private val bluetoothHelper: BluetoothHelper,
    private val identityModel: IdentityModel,
    private val cardReaderHelper: CardReaderHelper,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val cardReaderFirmwareUpdateController: CardReaderFirmwareUpdateController,
    private val getCardReaderPageIconUseCase: GetCardReaderPageIconUseCase,
    private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
) {

    val deviceSerialNumber: String
        get() = readerPreferencesManager.deviceSerialNumber

    /**
     * Card reader page variant: when the saved serial equals the localized unknown text, that same
     * text is shown; otherwise the suffix from CardReaderHelper is returned with a leading '#'.
     */
    private fun handleLastThreeDigitsForCrPage(context: Context): String {
        return if (deviceSerialNumber == context.getString(R.string.sumup_reader_attribute_unknown)) {
            context.getString(R.string.sumup_reader_attribute_unknown)
        } else {
            "#${cardReaderHelper.getSerialSuffix(deviceSerialNumber)}"
        }
    }

    /**
     * Home variant returns null instead of the unknown text, so the home tile can leave the line
     * out.
     */
    private fun handleLastThreeDigitsHome(context: Context): String? {
        return if (deviceSerialNumber == context.getString(R.string.sumup_reader_attribute_unknown)) {
            null
        } else {
            "#${cardReaderHelper.getSerialSuffix(deviceSerialNumber)}"
        }
    }

    /**
     * A reader counts as saved as soon as a reader type is stored; the serial and the other
     * attributes are not checked.
     */
    fun isReaderNotSaved(): Boolean {
        return readerPreferencesManager.getSavedReaderType() == null
    }

    fun isReaderActive(): Boolean {
        return readerCoreManager.isCardReaderConnected()
    }

    fun isBluetoothEnabled(): Boolean {
        return bluetoothHelper.isBluetoothEnabled()
    }

    fun getReaderStateImage(): Int {
        return if (isReaderActive()) {
            R.drawable.ic_green_dot
        } else {
            R.drawable.ic_gray_dot
        }
    }

    fun getReaderStateText(context: Context): String {
        return if (isReaderActive()) {
            context.getString(R.string.sumup_saved_reader_home_item_status_is_ready)
        } else {
            context.getString(R.string.sumup_saved_reader_home_item_status_is_inactive)
        }
    }

    fun getReaderNotSavedTitle(context: Context): String {
        return if (isBR()) {
            context.getString(R.string.sumup_card_reader_not_saved_title_br)
        } else {
            context.getString(R.string.sumup_card_reader_not_saved_title)
        }
    }

    /**
     * Null maps to the empty icon. The bands are: above 95 is full, then 75 to 95, 50 to 74 and 25
     * to 49, and anything lower, negatives included, is empty. For example, 95 gives
     * ic_battery_75, 96 gives ic_battery_100 and 24 gives ic_battery_0.
     */
    fun getBatteryIconFromPercentage(batteryPercentage: Int?): Int {
        return if (batteryPercentage == null) {
            R.drawable.ic_battery_0
        } else {
            when {
                batteryPercentage > 95 -> R.drawable.ic_battery_100
                batteryPercentage in 75..95 -> R.drawable.ic_battery_75
                batteryPercentage in 50..74 -> R.drawable.ic_battery_50
                batteryPercentage in 25..49 -> R.drawable.ic_battery_25
                else -> R.drawable.ic_battery_0
            }
        }
    }

    /**
     * Checks run in priority order. An unsaved reader wins over everything else, and a pending
     * firmware update is reported even while the reader is connected, so Ready only appears for a
     * saved, connected reader with no update available.
     */
    fun getCardReaderState(): CardReaderStates {
        return when {
            isReaderNotSaved() -> CardReaderStates.NotSaved
            cardReaderFirmwareUpdateController.isUpdateAvailable() -> CardReaderStates.UpdateAvailable
            isReaderActive() -> CardReaderStates.Ready
            else -> CardReaderStates.Inactive
        }
    }

    sealed class CardReaderStates {
        object NotSaved : CardReaderStates()
        object UpdateAvailable : CardReaderStates()
        object Ready : CardReaderStates()
        object Inactive : CardReaderStates()
    }

    /**
     * The saved reader type is asserted non-null, so this throws unless a type is stored; callers
     * should check isReaderNotSaved first.
     */
    fun getTitle(): String {
        return "SumUp ${getReaderMarketingNameUseCase(readerPreferencesManager.getSavedReaderType()!!)}"
    }

    fun isBR(): Boolean {
        return identityModel.businessCountryCode == BRAZIL_COUNTRY_CODE
    }

    /**
     * The header is hidden when the module runs as an SDK.
     */
    fun shouldShowToggleHeader(): Boolean {
        return !ReaderModuleCoreState.Instance().isSDK()
    }

    /**
     * The connection type is stored as an enum name string, so it is compared with the name of the
     * CABLE constant.
     */
    fun isUsbConnection(): Boolean {
        return readerPreferencesManager.getConnectionType() == ConnectionMode.CABLE.name
    }

    private fun isActivationCodeAvailable(): Boolean {
        return readerPreferencesManager.getActivationCode() != null
    }

    /**
     * An activation code is shown only for Brazilian businesses, and only when one is stored.
     */
    fun shouldShowActivationCode(): Boolean {
        return isBR() && isActivationCodeAvailable()
    }

    /**
     * With no reader type, a generic reader-in-hand illustration is used.
     */
    fun getIcon(reader: Reader.Type?): Int {
        return if (reader == null) {
            R.drawable.vector_ic_card_reader_in_hand
        } else {
            getCardReaderPageIconUseCase(reader)
        }
    }

    fun getPrimaryDescription(context: Context, isCalledFromHome: Boolean): String? {
        return if (isCalledFromHome) {
            handleLastThreeDigitsHome(context)
        } else {
            handleLastThreeDigitsForCrPage(context)
        }
    }

    /**
     * The stored battery percentage is formatted only while a reader is connected; otherwise the
     * localized unknown text is shown.
     */
    fun getSecondaryDescription(context: Context): String {
        return when {
            isReaderActive() -> {
                context.getString(
                    R.string.sumup_card_reader_battery_level_percentage,
                    readerPreferencesManager.getSavedReaderBatteryPercentage()
                )
            }

            else -> context.getString(R.string.sumup_reader_attribute_unknown)
        }
    }

    fun getSoftwareVersion(): String {
        return readerPreferencesManager.getSavedReaderMainSoftwareVersion()
    }

    fun getBluetoothSoftwareVersion(): String? {
        return readerPreferencesManager.getSavedReaderBluetoothSoftwareVersion()
    }

    fun isSettingOn(setting: FeatureSetting): Boolean {
        return setting == FeatureSetting.ON
    }

    companion object {
        const val BRAZIL_COUNTRY_CODE = "BR"
    }
}
