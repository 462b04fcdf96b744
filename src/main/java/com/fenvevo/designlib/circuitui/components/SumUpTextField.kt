package com.fenvevo.designlib.circuitui.components

/**
 * Default count of places for the decimal part of a value.
 */
private const val DEFAULT_DECIMAL_PLACES_VALUE: Int = 6

/**
 * Default count of fractional places, two digits after the separator.
 */
private const val DEFAULT_FRACTIONAL_PLACES_VALUE: Int = 2
