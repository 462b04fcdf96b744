/*
 * Builds the screen model for resetting Bluetooth on a card reader, or returns null when that
 * reader type has no such flow. invoke first checks canBluetoothBeReset, then takes a title, an
 * image and an ordered instruction list by reader type, each from its own private mapping. A
 * missing image also yields null, so only SOLO, THREE_G and AIR can ever produce a model, whatever
 * the capability check accepts. All values are Android resource IDs; nothing is resolved to text
 * here.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.models.extensions.canBluetoothBeReset
import com.fenvevo.merchant.reader.troubleshooting.model.Instruction
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsUiModel
import javax.inject.Inject

class GetBluetoothResetInstructionsUiModelUseCase @Inject constructor() {

    operator fun invoke(reader: TroubleshootedReader): BluetoothResetInstructionsUiModel? {
        // The capability check runs before any mapping, so types it rejects never reach the image
        // or instruction lookups.
        if (!reader.readerType.canBluetoothBeReset()) {
            return null
        }

        val title = getTitle(reader)
        // The elvis return acts as a second gate: a type such as PIN_PLUS that passed
        // canBluetoothBeReset still ends here with null, and its instruction list (empty) is never
        // built.
        val readerImage = getReaderImage(reader) ?: return null
        val instructions = getReaderBluetoothResetInstructions(reader)

        return BluetoothResetInstructionsUiModel(
            readerImg = readerImage,
            title = title,
            couldRequireSoftwareUpdate = reader.readerType == Reader.Type.SOLO,
            instructions = instructions,
        )
    }

    private fun getTitle(reader: TroubleshootedReader): Int {
        // AIR gets its own title. Every other type falls into else and gets the generic off/on
        // title, including any enum value added later. The other whens in this file list each type
        // and would stop compiling on a new value.
        return when (reader.readerType) {
            Reader.Type.AIR -> R.string.sumup_reset_bluetooth_on_reader
            else -> R.string.sumup_turn_bluetooth_off_on_on_reader
        }
    }

    private fun getReaderImage(reader: TroubleshootedReader): Int? {
        return when (reader.readerType) {
            Reader.Type.SOLO -> R.drawable.sumup_troubleshooting_bt_help_solo
            Reader.Type.THREE_G -> R.drawable.sumup_troubleshooting_bt_setup_three_g
            Reader.Type.AIR -> R.drawable.sumup_troubleshooting_bt_help_air
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR_LITE,
            Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> {
                // No bluetooth reset icon exists for these readers.
                null
            }
        }
    }

    /**
     * Each list is the ordered set of steps shown to the user. SOLO has 2 steps and AIR has 3.
     * THREE_G has 4, and its second step has a title only, with no description.
     */
    private fun getReaderBluetoothResetInstructions(
        reader: TroubleshootedReader,
    ): List<Instruction> =
        when (reader.readerType) {
            Reader.Type.SOLO -> listOf(
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_solo_1_title,
                    description = R.string.sumup_bt_reset_instruction_solo_1_description,
                ),
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_solo_2_title,
                    description = R.string.sumup_bt_reset_instruction_solo_2_description,
                ),
            )
            Reader.Type.THREE_G -> listOf(
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_three_g_1_title,
                    description = R.string.sumup_bt_reset_instruction_three_g_1_description,
                ),
                Instruction(title = R.string.sumup_bt_reset_instruction_three_g_2_title),
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_three_g_3_title,
                    description = R.string.sumup_bt_reset_instruction_three_g_3_description,
                ),
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_three_g_4_title,
                    description = R.string.sumup_bt_reset_instruction_three_g_4_description,
                ),
            )
            Reader.Type.AIR -> listOf(
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_air_1_title,
                    description = R.string.sumup_bt_reset_instruction_air_1_description,
                ),
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_air_2_title,
                    description = R.string.sumup_bt_reset_instruction_air_2_description,
                ),
                Instruction(
                    title = R.string.sumup_bt_reset_instruction_air_3_title,
                    description = R.string.sumup_bt_reset_instruction_air_3_description,
                ),
            )
            // These types get an empty list, but invoke never reaches this branch for them,
            // because getReaderImage has already returned null.
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR_LITE,
            Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> listOf()
        }
}
