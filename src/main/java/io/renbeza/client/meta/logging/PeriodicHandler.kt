package io.renbeza.client.meta.logging

import android.os.Handler

/**
 * Ten minutes, in milliseconds.
 */
internal const val flushInterval = (10 * 60 * 1000).toLong()
internal const val progressFileName = "progress"
internal const val shortChunkLimit = 200

internal fun Handler.postPeriodic(delay: Long, callback: (Runnable) -> Boolean): Handler = schedulePeriodic(this, delay, callback)

internal fun schedulePeriodic(handler: Handler, delay: Long, callback: (Runnable) -> Boolean): Handler {
    // First run after one minute, then every delay as long as the callback returns true
    handler.postDelayed(object : Runnable {
        override fun run() {
            if (callback(this))
                handler.postDelayed(this, delay)
        }
    }, 60000L)
    return handler
}
