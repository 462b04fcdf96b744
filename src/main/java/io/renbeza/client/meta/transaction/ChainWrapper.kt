/*
 * Turns a seven-argument function into a callback transformer. Each call returns a new
 * ChainedRequest built from the managed request and an ArgsAdapter that wraps the function with
 * the fixed slot.
 */
package io.renbeza.client.meta.transaction

import android.os.PersistableBundle
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.messaging.Envelope

internal class ChainWrapper(
    private val managedRequest: ManagedRequest<*>,
    private val function: Function7<Request, Envelope, Any?, ActionMeta.Slot, PersistableBundle, Any?, Boolean, Int>,
    private val slot: ActionMeta.Slot
) : (ResponseCallback<Amount>) -> ResponseCallback<Amount> {

    override fun invoke(callback: ResponseCallback<Amount>): ResponseCallback<Amount> {
        // A null bundle is replaced by a new empty PersistableBundle, so the wrapped function
        // never receives null there.
        return ChainedRequest(managedRequest, ArgsAdapter({ request: Request, envelope: Envelope, arg: Any?, s: ActionMeta.Slot, bundle: PersistableBundle?, extra: Any?, flag: Boolean ->
            function(request, envelope, arg, s, bundle ?: PersistableBundle(), extra, flag)
        }, slot))
    }
}
