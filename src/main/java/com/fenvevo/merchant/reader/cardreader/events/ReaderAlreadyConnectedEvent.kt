package com.fenvevo.merchant.reader.cardreader.events

/** Posted when a wake-up is asked for while the reader is already connected and awake. */
class ReaderAlreadyConnectedEvent
