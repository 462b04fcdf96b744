package com.fenvevo.designlib.circuitui.models

/**
 * The available states for the [SumUpSelectField].
 */
enum class SumUpSelectFieldState {
    /**
     * Order matches the XML indices 0, 1, 2 read by getSumUpSelectStateFromIndex.
     */
    DEFAULT,
    DISABLED,
    ERROR,
}
