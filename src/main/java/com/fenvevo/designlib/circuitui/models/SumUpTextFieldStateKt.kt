/*
 * Converts an XML integer index to a SumUpTextFieldState, where indices 0–6 follow the enum's
 * declaration order and any other value, such as -1 or 7, falls back to DEFAULT.
 */
@file:JvmName("SumUpTextFieldStateKt")

package com.fenvevo.designlib.circuitui.models

/**
 * Gets the [SumUpTextFieldState] from an index value given on [XML].
 */
internal fun getSumUpTextFieldStateFromIndex(index: Int): SumUpTextFieldState =
    when (index) {
        0 -> SumUpTextFieldState.DEFAULT
        1 -> SumUpTextFieldState.FOCUSED
        2 -> SumUpTextFieldState.READ_ONLY
        3 -> SumUpTextFieldState.DISABLED
        4 -> SumUpTextFieldState.ERROR
        5 -> SumUpTextFieldState.CONFIRM
        6 -> SumUpTextFieldState.WARNING
        else -> SumUpTextFieldState.DEFAULT
    }
