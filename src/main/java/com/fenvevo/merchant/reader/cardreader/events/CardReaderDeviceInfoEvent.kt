package com.fenvevo.merchant.reader.cardreader.events

/** Posted when the connected reader answered the device-info command. */
class CardReaderDeviceInfoEvent(val serialNumber: String? = null, val softwareVersion: String? = null)
