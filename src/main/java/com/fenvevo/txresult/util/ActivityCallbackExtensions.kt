/*
 * Asks an Activity to adjust its layout, delegating only when it implements the callback
 * interface.
 */
package com.fenvevo.txresult.util

import android.app.Activity
import com.fenvevo.android.logging.Log
import com.fenvevo.txresult.api.callback.TxResultActivityCallback

fun Activity.adjustLayout() {
    if (this is TxResultActivityCallback) {
        this.onAdjustActivityLayoutForTxResult()
    } else {
        // Other activities are left unchanged; only a debug message is logged.
        Log.d("Activity does not implement TxResultActivityCallback, ignoring")
    }
}
