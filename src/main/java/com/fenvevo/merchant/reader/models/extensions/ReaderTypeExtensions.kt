/*
 * Tells, per reader type, whether Bluetooth can be reset or turned off. AIR can be reset but not
 * turned off. Neither when has an else branch, so each new type must be placed in both lists.
 */
package com.fenvevo.merchant.reader.models.extensions

import com.fenvevo.merchant.reader.models.Reader

/**
 * True for THREE_G, SOLO and AIR only.
 */
fun Reader.Type.canBluetoothBeReset(): Boolean = when (this) {
    Reader.Type.THREE_G,
    Reader.Type.SOLO,
    Reader.Type.AIR -> true
    Reader.Type.PIN_PLUS,
    Reader.Type.PIN_PLUS_LITE,
    Reader.Type.AIR_LITE,
    Reader.Type.PIN_PLUS_CLESS,
    Reader.Type.SOLO_UL -> false
}

/**
 * A narrower set than canBluetoothBeReset: true only for THREE_G and SOLO.
 */
fun Reader.Type.canBluetoothBeTurnedOff(): Boolean = when (this) {
    Reader.Type.THREE_G,
    Reader.Type.SOLO -> true
    Reader.Type.PIN_PLUS,
    Reader.Type.PIN_PLUS_LITE,
    Reader.Type.AIR,
    Reader.Type.AIR_LITE,
    Reader.Type.PIN_PLUS_CLESS,
    Reader.Type.SOLO_UL -> false
}
