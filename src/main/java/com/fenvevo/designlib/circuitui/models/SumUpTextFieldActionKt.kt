@file:JvmName("SumUpTextFieldActionKt")

package com.fenvevo.designlib.circuitui.models

/**
 * Get the [SumUpTextFieldAction] from the given [XML] index.
 */
internal fun getSumUpTextFieldActionFromIndex(index: Int): SumUpTextFieldAction =
    when (index) {
        // XML index 0 maps to DONE, not to NEXT; any unknown index also gives DONE.
        0 -> SumUpTextFieldAction.DONE
        1 -> SumUpTextFieldAction.NEXT
        2 -> SumUpTextFieldAction.SEND
        else -> SumUpTextFieldAction.DONE
    }
