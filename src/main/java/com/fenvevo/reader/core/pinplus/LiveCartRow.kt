/*
 * Immutable pair of strings for a row's start and end text.
 */
package com.fenvevo.reader.core.pinplus

public data class LiveCartRow(val textStart: String, val textEnd: String)
