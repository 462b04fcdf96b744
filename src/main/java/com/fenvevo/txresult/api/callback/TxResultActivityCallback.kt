package com.fenvevo.txresult.api.callback

/** Implemented by a host activity that changes its layout while a transaction result shows. */
interface TxResultActivityCallback {
    fun onAdjustActivityLayoutForTxResult()
}
