/*
 * Closed set of dismissal events from the result screens, each with a fixed name.
 */
package com.fenvevo.txresult.api

sealed class TxResultScreenEvent(val name: String) {
    object TxSuccessScreenDismissedEvent : TxResultScreenEvent("SuccessScreenDismissed")
    object TxFailedScreenDismissedEvent : TxResultScreenEvent("FailedScreenDismissed")
}
