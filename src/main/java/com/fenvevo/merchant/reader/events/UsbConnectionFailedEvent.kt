package com.fenvevo.merchant.reader.events

/** Posted when the reader cannot be reached over USB, with the reason. */
data class UsbConnectionFailedEvent(val reason: Reason) {

    /**
     * The reasons a USB connection attempt can fail, carried by the event.
     */
    enum class Reason {
        NO_USB_DEVICE,
        NO_SOLO_USB_DEVICE,
        PERMISSION_DENIED
    }
}
