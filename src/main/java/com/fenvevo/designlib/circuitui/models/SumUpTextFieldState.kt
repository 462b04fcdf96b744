package com.fenvevo.designlib.circuitui.models

/**
 * The available states for the [SumUpTextField].
 */
enum class SumUpTextFieldState {
    /**
     * Declaration order matches the XML indices 0 to 6 used by getSumUpTextFieldStateFromIndex.
     */
    DEFAULT,
    FOCUSED,
    READ_ONLY,
    DISABLED,
    ERROR,
    CONFIRM,
    WARNING,
}
