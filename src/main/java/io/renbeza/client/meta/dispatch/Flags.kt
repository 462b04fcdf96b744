/*
 * Shared integer constants: 0, 1, 2 and the bit values 0x10 and 0x100.
 */
package io.renbeza.client.meta.dispatch

object Flags {
    const val ZERO = 0
    const val ONE = 1
    const val TWO = 2

    const val FLAG_16 = 0x00010
    const val FLAG_256 = 0x00100
}
