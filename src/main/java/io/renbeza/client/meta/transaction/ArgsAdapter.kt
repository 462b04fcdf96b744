/*
 * Adapts a seven-argument amount handler to the six-argument shape that takes a ResponseCallback,
 * with the ActionMeta.Slot fixed at construction.
 */
package io.renbeza.client.meta.transaction

import android.os.PersistableBundle
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.messaging.Envelope

class ArgsAdapter(
    private val function: (Request, Envelope, Any?, ActionMeta.Slot, PersistableBundle?, Any?, Boolean) -> Int,
    private val slot: ActionMeta.Slot
) : (ResponseCallback<Amount>, Request, Envelope, Amount, Any?, Boolean) -> Int {
    // The callback is not passed on; the slot and the request's POS data are added instead
    override fun invoke(
        callback: ResponseCallback<Amount>,
        request: Request,
        envelope: Envelope,
        amount: Amount,
        extra: Any?,
        flag: Boolean
    ): Int {
        // The Amount goes in as the untyped third argument, and the handler's Int result is
        // returned unchanged.
        return function(request, envelope, amount, slot, request.options.posData, extra, flag)
    }
}
