package com.fenvevo.base.common.location

import android.os.Message

/** Delayed messages of a location manager (stop after a timeout). */
interface LocationManagerHandler {
    fun handleMessage(msg: Message)

    fun removeMessages(what: Int)

    fun sendEmptyMessageDelayed(what: Int, delayMillis: Long): Boolean
}
