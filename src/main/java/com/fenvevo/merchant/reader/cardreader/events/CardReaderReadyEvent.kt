package com.fenvevo.merchant.reader.cardreader.events

import com.fenvevo.reader.core.Devices.CardReaderDevice

/** Posted when a card reader is connected and ready for commands. */
class CardReaderReadyEvent(val device: CardReaderDevice)
