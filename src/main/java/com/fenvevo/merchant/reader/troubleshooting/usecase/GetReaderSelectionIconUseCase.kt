/*
 * Maps each reader type to its icon in the reader selection list. PIN_PLUS, PIN_PLUS_LITE and
 * PIN_PLUS_CLESS share one icon, while the other five types have their own. There is no else
 * branch, so a new type must be added here before the code compiles.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import javax.inject.Inject

class GetReaderSelectionIconUseCase @Inject constructor() {

    operator fun invoke(reader: Reader.Type) =  when (reader) {
        Reader.Type.AIR -> R.drawable.reader_selection_air
        Reader.Type.AIR_LITE -> R.drawable.reader_selection_air_lite
        Reader.Type.THREE_G -> R.drawable.reader_selection_three_g
        Reader.Type.SOLO -> R.drawable.reader_selection_solo
        Reader.Type.PIN_PLUS, Reader.Type.PIN_PLUS_LITE, Reader.Type.PIN_PLUS_CLESS -> {
            R.drawable.reader_selection_pin_plus
        }
        Reader.Type.SOLO_UL -> R.drawable.reader_selection_solo_lite
    }
}
