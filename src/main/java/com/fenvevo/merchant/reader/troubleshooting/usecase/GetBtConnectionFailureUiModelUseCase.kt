/*
 * Builds the Bluetooth connection failure screen model with a fixed title and description; only
 * the image varies by reader type. Unlike the Bluetooth instruction use cases, it never returns
 * null.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureUiModel
import javax.inject.Inject

class GetBtConnectionFailureUiModelUseCase @Inject constructor() {

    operator fun invoke(reader: TroubleshootedReader): BtConnectionFailureUiModel {
        val image = getReaderImage(reader)

        return BtConnectionFailureUiModel(
            title = R.string.sumup_bt_connection_failure_title,
            description = R.string.sumup_bt_connection_failure_description,
            readerImg = image,
        )
    }

    /**
     * SOLO, THREE_G and AIR have dedicated images. The other five types share one fallback image,
     * so every type maps to a non-null drawable.
     */
    private fun getReaderImage(reader: TroubleshootedReader) =
        when (reader.readerType) {
            Reader.Type.SOLO -> R.drawable.sumup_troubleshooting_not_found_solo
            Reader.Type.THREE_G -> R.drawable.sumup_troubleshooting_not_found_three_g
            Reader.Type.AIR -> R.drawable.sumup_troubleshooting_not_found_air
            Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.AIR_LITE,
            Reader.Type.PIN_PLUS_CLESS, Reader.Type.SOLO_UL -> {
                R.drawable.sumup_troubleshooting_not_found_solo_lite
            }
        }
}
