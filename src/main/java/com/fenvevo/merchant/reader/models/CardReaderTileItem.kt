package com.fenvevo.merchant.reader.models

import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper

/**
 * @property title is the main text of the card reader tile item.
 * @property subtitle is the text shown under the title.
 * @property state is the state of the card reader.
 */
data class CardReaderTileItem(
    val title: String,
    val subtitle: String? = null,
    val readerImage: Int,
    val readerStatusImage: Int? = null,
    val readerStatusText: String? = null,
    val battery: String? = null,
    val serialNumber: String? = null,
    val lastDigits: String? = null,
    val softwareVersion: String? = null,
    val bluetoothFirmwareVersion: String? = null,
    val isActive: Boolean? = null,
    val state: CardReaderTileHelper.CardReaderStates,
)
