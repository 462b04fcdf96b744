@file:JvmName("SumUpSelectFieldStateKt")

package com.fenvevo.designlib.circuitui.models

/**
 * Get the [SumUpSelectFieldState] from the given [XML] index.
 */
internal fun getSumUpSelectStateFromIndex(index: Int): SumUpSelectFieldState =
    when (index) {
        // Unknown indices fall back to DEFAULT, so a bad XML value never throws.
        0 -> SumUpSelectFieldState.DEFAULT
        1 -> SumUpSelectFieldState.DISABLED
        2 -> SumUpSelectFieldState.ERROR
        else -> SumUpSelectFieldState.DEFAULT
    }
