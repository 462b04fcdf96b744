/*
 * Adapts RpcEventProgressHelper's response callbacks for a login RPC to three lambdas supplied by
 * the caller. Success passes the rpcEventLogin through, onError passes only the I/O-error flag,
 * and showErrorMessage forwards the error code, both message texts and that flag. The handler
 * keeps no state of its own.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import com.fenvevo.merchant.reader.helpers.RpcEventProgressHelper
import com.fenvevo.merchant.reader.identitylib.network.rpcEvents.rpcEventLogin
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent

class AutoLoginHandler(val onAutoLoginSuccess: (rpcEventLogin) -> Unit,
                       val onAutoLoginError: (Boolean) -> Unit,
                       val onAutoLoginErrorMessage: (errorCode:Int, printableMessage:String, userReadableMessage:String, isIOError:Boolean) -> Unit) : RpcEventProgressHelper.ResponseProgressHandler<rpcEventLogin>() {

    override fun onError(event: rpcEvent) {
        onAutoLoginError(event.isIOError)
    }

    override fun showErrorMessage(event: rpcEvent) {
        onAutoLoginErrorMessage(event.errorCode, event.printableErrorMessage, event.userReadableErrorMessage, event.isIOError)
    }

    override fun onSuccess(event: rpcEventLogin) {
        onAutoLoginSuccess(event)
    }
}
