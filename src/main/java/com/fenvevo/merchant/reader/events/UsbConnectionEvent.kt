package com.fenvevo.merchant.reader.events

/** Posted when USB permission for the connected reader was granted and the cable connection can start. */
class UsbConnectionEvent
