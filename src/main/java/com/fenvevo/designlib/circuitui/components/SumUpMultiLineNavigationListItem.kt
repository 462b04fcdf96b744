package com.fenvevo.designlib.circuitui.components

/**
 * Identifies this view in log output.
 */
private const val TAG = "SumUpMultiLineNavigationListItem"
/**
 * The title wraps to at most two lines.
 */
private const val TITLE_MAX_LINES = 2
