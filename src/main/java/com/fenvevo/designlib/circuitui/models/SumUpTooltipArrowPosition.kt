package com.fenvevo.designlib.circuitui.models

/**
 * The available locations for a tooltip to be ancorated away
 */
enum class SumUpTooltipArrowPosition {
    /**
     * Grouped by side, each with three positions along that side.
     */
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,

    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,

    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT,

    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM
}
