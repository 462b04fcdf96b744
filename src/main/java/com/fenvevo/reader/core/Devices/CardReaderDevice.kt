package com.fenvevo.reader.core.Devices

/** A card reader the app talks to. */
abstract class CardReaderDevice(val deviceId: DeviceId) {

    /** Whether the reader has gone to sleep and needs waking before a command. */
    var isSleeping: Boolean = false

    /** The reader's identity: its serial, or its Bluetooth address until the serial is known. */
    data class DeviceId(val id: String)
}
