/*
 * Adapts the reader transport's listener interface to the narrower UsbTransportCallback: ready,
 * message-sent and both kinds of error are forwarded, received bytes are only logged as hex, and
 * the remaining events are ignored. Events that arrive while callback is null are dropped.
 */
package com.fenvevo.merchant.reader.plugandplay

import com.fenvevo.android.logging.Log
import com.fenvevo.reader.core.pinplus.transport.TransportListener
import com.fenvevo.reader.core.utils.HexUtils

class UsbTransportListenerStub : TransportListener {
    var callback: UsbTransportCallback? = null

    override fun onReaderSleeping(isSleeping: Boolean) {
        // ignore
        Log.d("onReaderSleeping: $isSleeping")
    }

    override fun onMessageSent() {
        callback?.onMessageSent()
    }

    override fun onTransportError() {
        callback?.onError()
    }

    /**
     * Fatal and non-fatal errors reach the callback as the same onError, so it cannot tell them
     * apart.
     */
    override fun onFatalTransportError() {
        callback?.onError()
    }

    override fun onTransportReady() {
        callback?.onTransportReady()
    }

    /**
     * The payload is only logged, because UsbTransportCallback has no method for received data.
     */
    override fun onReceive(bytes: ByteArray) {
        Log.d("onReceive: ${HexUtils.bsToString(bytes)}")
    }

    override fun onTransportDisconnected() {
        // ignore
    }

    override fun installInitTimeout() {
        // ignore
    }

    override fun cancelInitTimeout() {
        // ignore
    }

    interface UsbTransportCallback {
        fun onTransportReady()
        fun onMessageSent()
        fun onError()
    }
}
