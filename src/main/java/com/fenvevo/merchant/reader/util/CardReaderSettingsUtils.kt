/*
 * Picks which of two caller-supplied builders produces the card reader menu item, depending on the
 * reader tile state.
 */
package com.fenvevo.merchant.reader.util

import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper
import com.fenvevo.merchant.reader.models.CardReaderTileItem

object CardReaderSettingsUtils {
    /**
     *  Creates different reader menu item depending on the current reader tile state
     */
    fun createReaderMenuItem(
        state: CardReaderTileHelper.CardReaderStates,
        cardReaderNotSaved: () -> CardReaderTileItem,
        cardReaderSaved: () -> CardReaderTileItem
    ): CardReaderTileItem {
        return when (state) {
            // Only NotSaved uses the first builder; every other state goes to the saved builder,
            // and only the chosen lambda is invoked.
            CardReaderTileHelper.CardReaderStates.NotSaved -> cardReaderNotSaved.invoke()
            else -> cardReaderSaved.invoke()
        }
    }
}
