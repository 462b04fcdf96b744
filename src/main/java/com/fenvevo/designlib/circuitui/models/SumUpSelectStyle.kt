package com.fenvevo.designlib.circuitui.models

/**
 * The style of the Select, can be:
 * - NORMAL, red border if opened, contains a selector chevron
 * - NO_BORDER, no border, contains a selector chevron
 */
enum class SumUpSelectStyle {
    /**
     * Both styles keep the selector chevron; only the border differs.
     */
    NORMAL,
    NO_BORDER,
}
