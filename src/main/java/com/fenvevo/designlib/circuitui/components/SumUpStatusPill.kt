package com.fenvevo.designlib.circuitui.components

/**
 * Minimum height of the pill, in the units applied where it is used.
 */
private const val MINIMUM_HEIGHT: Int = 24
