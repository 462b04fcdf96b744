package com.fenvevo.designlib.circuitui.models

/**
 * The available actions for the [SumUpTextField].
 */
enum class SumUpTextFieldAction {
    /**
     * Declaration order differs from the XML index order, where DONE is 0.
     */
    NEXT,
    DONE,
    SEND,
}
