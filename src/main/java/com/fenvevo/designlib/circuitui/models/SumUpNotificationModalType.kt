package com.fenvevo.designlib.circuitui.models

/**
 * The type of the SumUpNotificationModal, it can be:
 * HORIZONTAL - has 2 button side by side
 * VERTICAL - has 2 button where one is on top of another
 */
enum class SumUpNotificationModalType {

    HORIZONTAL,
    VERTICAL,
    /**
     * The destructive variants keep the same horizontal or vertical button layout.
     */
    HORIZONTAL_DESTRUCTIVE,
    VERTICAL_DESTRUCTIVE,

}
