@file:JvmName("SumUpTabletSideNavigationConfigKt")

package com.fenvevo.designlib.circuitui.models

/**
 * Expected maximum number of items on the horizontal navigation.
 */
private const val MAX_ITEM_COUNT = 7L

/**
 * Expected minimum number of items on the horizontal navigation.
 */
private const val MIN_ITEM_COUNT = 2L
