package com.fenvevo.base.common.util

import javax.inject.Inject

/** The current time in milliseconds. */
class TimestampProvider @Inject constructor() {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
