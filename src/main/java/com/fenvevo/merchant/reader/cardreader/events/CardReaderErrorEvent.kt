package com.fenvevo.merchant.reader.cardreader.events

/** Posted when the card reader connection failed or was lost. */
class CardReaderErrorEvent(val message: String? = null)
