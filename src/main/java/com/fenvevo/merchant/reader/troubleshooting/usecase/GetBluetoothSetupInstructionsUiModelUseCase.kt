/*
 * Builds the model for turning Bluetooth on at a reader, gated by canBluetoothBeTurnedOff instead
 * of the reset capability. invoke checks the capability, then requires an image, then attaches a
 * fixed title and the instruction list for the type. Only SOLO and THREE_G have an image, so only
 * those two can yield a non-null model.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.models.extensions.canBluetoothBeTurnedOff
import com.fenvevo.merchant.reader.troubleshooting.model.Instruction
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothSetupInstructionsUiModel
import javax.inject.Inject

class GetBluetoothSetupInstructionsUiModelUseCase @Inject constructor() {

    operator fun invoke(reader: TroubleshootedReader): BluetoothSetupInstructionsUiModel? {
        // Types the extension rejects return null before any lookup.
        if (!reader.readerType.canBluetoothBeTurnedOff()) {
            return null
        }
            // The image is null for every type except SOLO and THREE_G, so this line ends the call
            // with null for AIR, for example, even if AIR passes the check above.
            val readerImage = getReaderImage(reader) ?: return null
            val instructions = getReaderBluetoothSetupInstructions(reader)

            return BluetoothSetupInstructionsUiModel(
                readerImg = readerImage,
                title = R.string.sumup_troubleshooting_how_to_turn_on_bluetooth,
                couldRequireSoftwareUpdate = reader.readerType == Reader.Type.SOLO,
                instructions = instructions,
            )
    }

    private fun getReaderImage(reader: TroubleshootedReader): Int? {
        return when (reader.readerType) {
            Reader.Type.SOLO -> R.drawable.sumup_troubleshooting_bt_help_solo
            Reader.Type.THREE_G -> R.drawable.sumup_troubleshooting_bt_setup_three_g
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR, Reader.Type.AIR_LITE,
            Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> {
                // No bluetooth setup icon exists for these readers.
                null
            }
        }
    }

    /**
     * SOLO gets three steps, each with a description. THREE_G gets four steps, of which steps 2
     * and 4 carry only a title.
     */
    private fun getReaderBluetoothSetupInstructions(
        reader: TroubleshootedReader,
    ): List<Instruction> =
        when (reader.readerType) {
            Reader.Type.SOLO -> listOf(
                Instruction(
                    title = R.string.sumup_bt_setup_instruction_solo_1_title,
                    description = R.string.sumup_bt_setup_instruction_solo_1_description
                ),
                Instruction(
                    title = R.string.sumup_bt_setup_instruction_solo_2_title,
                    description = R.string.sumup_bt_setup_instruction_solo_2_description
                ),
                Instruction(
                    title = R.string.sumup_bt_setup_instruction_solo_3_title,
                    description = R.string.sumup_bt_setup_instruction_solo_3_description
                )
            )
            Reader.Type.THREE_G -> listOf(
                Instruction(
                    title = R.string.sumup_bt_setup_instruction_three_g_1_title,
                    description = R.string.sumup_bt_setup_instruction_three_g_1_description
                ),
                Instruction(title = R.string.sumup_bt_setup_instruction_three_g_2_title),
                Instruction(
                    title = R.string.sumup_bt_setup_instruction_three_g_3_title,
                    description = R.string.sumup_bt_setup_instruction_three_g_3_description
                ),
                Instruction(title = R.string.sumup_bt_setup_instruction_three_g_4_title)
            )
            // These types get an empty list, but invoke never reaches this branch for them,
            // because the image lookup has already returned null.
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR,
            Reader.Type.AIR_LITE, Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> listOf()
        }
}
