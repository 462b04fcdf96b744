/*
 * Builds the reader-not-found screen model, whose variant depends on whether the reader has a
 * serial number. Separate helpers first resolve the image, title and description, each branching
 * on the serial number, the reader type and the dedicated-troubleshooting flag. invoke then picks
 * the known-serial or unknown-serial model. The caller matters only in the known-serial branch,
 * and the Bluetooth capability only in the unknown-serial one.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.models.extensions.canBluetoothBeTurnedOff
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundUiModel
import javax.inject.Inject

class GetReaderNotFoundUiModelUseCase @Inject constructor() {

    operator fun invoke(
        reader: TroubleshootedReader,
        troubleshootingCaller: TroubleshootingCaller,
    ): ReaderNotFoundUiModel {
        val image = getReaderImage(reader)
        val title = getReaderTitle(reader)
        val description = getReaderDescription(reader)

        // This is computed for both branches but used only by the unknown-serial model, as its
        // help CTA visibility.
        val isChangeSelectionBtnVisible = reader.readerType.canBluetoothBeTurnedOff()

        return if (reader.hasSerialNumber()) {
            // Only a CHECKOUT caller makes the new setup button visible; every other caller hides
            // it.
            val isCheckoutBtnVisible = isCheckoutBtnVisible(troubleshootingCaller)
            ReaderNotFoundUiModel.ReaderWithKnownSerialNumber(
                title = title,
                description = description,
                isHelpCtaVisible = false,
                isNewSetupBtnVisible = isCheckoutBtnVisible,
                readerImg = image,
            )
        } else {
            ReaderNotFoundUiModel.ReaderWithUnknownSerialNumber(
                title = title,
                description = description,
                isHelpCtaVisible = isChangeSelectionBtnVisible,
                readerImg = image,
                primaryBtnText = getChangePaymentMethodBtnTitle(
                    reader = reader
                )
            )
        }
    }

    /**
     * The outer when on the serial number picks the image family: connection-failed images when
     * the serial is known, Bluetooth help images when it is not. Within each family, SOLO, THREE_G
     * and AIR have their own image, and SOLO_UL shares one with PIN_PLUS, PIN_PLUS_LITE, AIR_LITE
     * and PIN_PLUS_CLESS.
     */
    private fun getReaderImage(reader: TroubleshootedReader): Int {
        return when {
            reader.hasSerialNumber() -> when (reader.readerType) {
                Reader.Type.SOLO -> R.drawable.sumup_troubleshooting_bt_connection_failed_solo
                Reader.Type.THREE_G -> R.drawable.sumup_troubleshooting_bt_connection_failed_three_g
                Reader.Type.AIR -> R.drawable.sumup_troubleshooting_bt_connection_failed_air
                Reader.Type.SOLO_UL -> R.drawable.sumup_troubleshooting_bt_connection_failed_solo_lite
                Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR_LITE,
                Reader.Type.PIN_PLUS_CLESS ->
                    R.drawable.sumup_troubleshooting_bt_connection_failed_solo_lite
            }
            else -> when (reader.readerType) {
                Reader.Type.SOLO -> R.drawable.sumup_troubleshooting_bt_help_solo
                Reader.Type.THREE_G -> R.drawable.sumup_troubleshooting_bt_help_three_g
                Reader.Type.AIR -> R.drawable.sumup_troubleshooting_bt_help_air
                Reader.Type.SOLO_UL -> R.drawable.sumup_troubleshooting_bt_help_solo_lite
                Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR_LITE,
                Reader.Type.PIN_PLUS_CLESS ->
                    R.drawable.sumup_troubleshooting_bt_help_solo_lite
            }
        }
    }

    private fun getReaderTitle(reader: TroubleshootedReader): Int {
        // Without dedicated troubleshooting, the generic title is used, and it still returns the
        // error header when the serial is known. So a known serial always yields the error header
        // title.
        if (!reader.hasDedicatedTroubleshooting()) {
            return getGenericReaderTitle(reader)
        }

        return when {
            reader.hasSerialNumber() -> R.string.sumup_card_reader_error_dialog_header
            else -> when (reader.readerType.canBluetoothBeTurnedOff()) {
                true -> {
                    R.string.sumup_troubleshooting_turn_on_bluetooth_on_reader_title
                }
                false -> {
                    R.string.sumup_troubleshooting_turn_on_reader_title
                }
            }
        }
    }

    private fun getReaderDescription(reader: TroubleshootedReader): Int {
        // The checks run in order and the first match wins. For example, a SOLO with dedicated
        // troubleshooting and no serial skips this check and matches the SOLO-specific description
        // below. The same SOLO without dedicated troubleshooting gets the default description
        // here.
        if (!reader.hasDedicatedTroubleshooting() && !reader.hasSerialNumber()) {
            return R.string.sumup_troubleshooting_reader_not_found_default_case_description
        }

        if (reader.readerType == Reader.Type.SOLO && !reader.hasSerialNumber()) {
            return R.string.sumup_troubleshooting_turn_on_bluetooth_on_reader_description_solo
        }

        // This is reached when the serial is known, or when a non-SOLO type has dedicated
        // troubleshooting. The text then depends only on canBluetoothBeTurnedOff, so a
        // known-serial SOLO is handled here too.
        return when {
            reader.readerType.canBluetoothBeTurnedOff() -> {
                R.string.sumup_troubleshooting_turn_on_bluetooth_on_reader_description_generic
            }
            else -> R.string.sumup_troubleshooting_turn_on_reader_description
        }
    }

    private fun getGenericReaderTitle(reader: TroubleshootedReader): Int {
        return when {
            reader.hasSerialNumber() -> R.string.sumup_card_reader_error_dialog_header
            else -> R.string.sumup_troubleshooting_reader_not_found_default_case_title
        }
    }

    /**
     * Used only for the unknown-serial model.
     */
    private fun getChangePaymentMethodBtnTitle(reader: TroubleshootedReader): Int {
        return if (reader.readerType.canBluetoothBeTurnedOff()) {
            R.string.sumup_btn_yes_scan
        } else {
            R.string.sumup_btn_scan
        }
    }

    private fun isCheckoutBtnVisible(troubleshootingCaller: TroubleshootingCaller): Boolean {
        return troubleshootingCaller == TroubleshootingCaller.CHECKOUT
    }
}
