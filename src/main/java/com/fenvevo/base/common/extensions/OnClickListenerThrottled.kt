/*
 * Click listener that drops clicks arriving within clickSpanMillis of the last accepted click.
 */
package com.fenvevo.base.common.extensions

import android.os.SystemClock
import android.view.View

private class OnClickListenerThrottled(
    private val block: () -> Unit,
    private val clickSpanMillis: Long
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(view: View) {
        // With a 500 ms span, clicks at t, t+300 and t+600 run only the first and third.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < clickSpanMillis) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()
        block()
    }
}
