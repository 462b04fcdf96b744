/*
 * Builds the single card reader tile shown on the card reader page from CardReaderTileHelper's
 * current state. If no reader is saved, the tile has only a title, a fixed body text and an image
 * of a reader in hand. Otherwise the tile is filled from the helper: an icon chosen by the reader
 * type stored in ReaderPreferencesManager, plus the status image and text, descriptions, serial
 * number, software versions and whether the reader is active.
 */
package com.fenvevo.merchant.reader.ui.mapper

import android.content.Context
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper.CardReaderStates
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.CardReaderTileItem
import javax.inject.Inject

class CardReaderTileMapper @Inject constructor(
    private val context: Context,

    private val cardReaderTileHelper: CardReaderTileHelper,

    private val readerPreferencesManager: ReaderPreferencesManager,
) {

    fun createItem(): CardReaderTileItem {
        // Only the NotSaved state takes the short branch; every other state builds the full tile.
        return if (cardReaderTileHelper.getCardReaderState() == CardReaderStates.NotSaved){
            CardReaderTileItem(
                title = cardReaderTileHelper.getReaderNotSavedTitle(context),
                subtitle = context.getString(R.string.sumup_card_reader_not_saved_body),
                readerType = R.drawable.vector_ic_card_reader_in_hand,
                readerState = CardReaderStates.NotSaved
            )
        } else {
            // This branch reads the reader state from the helper again and stores that value as
            // readerState.
            CardReaderTileItem(
                title = cardReaderTileHelper.getTitle(),
                readerType = cardReaderTileHelper.getIcon(readerPreferencesManager.getSavedReaderType()),
                status = cardReaderTileHelper.getReaderStateImage(),
                statusText = cardReaderTileHelper.getReaderStateText(context),
                secondaryDescription = cardReaderTileHelper.getSecondaryDescription(context),
                serialNumber = cardReaderTileHelper.getDeviceSerialNumber(),
                primaryDescription = cardReaderTileHelper.getPrimaryDescription(context, false),
                softwareVersion = cardReaderTileHelper.getSoftwareVersion(),
                bluetoothSoftwareVersion = cardReaderTileHelper.getBluetoothSoftwareVersion(),
                isReaderActive = cardReaderTileHelper.isReaderActive(),
                readerState = cardReaderTileHelper.getCardReaderState()
            )
        }
    }
}
