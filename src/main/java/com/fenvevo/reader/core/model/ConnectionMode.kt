package com.fenvevo.reader.core.model

/** How the reader is attached. */
enum class ConnectionMode {
    /**
     * ReaderParameters holds a single mode, so each reader is described by exactly one way of
     * attaching.
     */
    CABLE,
    BLUETOOTH_SMART,
}
