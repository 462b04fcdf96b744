/*
 * Declares integer level constants and the text shown when a value is not available.
 */
@file:JvmName("TemplateApi")
@file:JvmMultifileClass

package io.renbeza.client.meta.format2

const val PRIMARY_LEVEL = 0
const val SECONDARY_LEVEL = 1

const val MIN_LEVEL = 0
const val MID_LEVEL = 1
const val MAX_LEVEL = 2

const val NOT_AVAILABLE = "N/A"
