/*
 * Adapts a seven-argument register function to the per-store response-factory shape. The slot is
 * fixed at construction, and posData is read from each request's options.
 */
package io.renbeza.client.meta.action

import android.os.PersistableBundle
import io.renbeza.client.Request
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.message.RequestEntry

internal class RequestFactoryLambda(private val register: (Request, Envelope, Any, ActionMeta.Slot, PersistableBundle?, Any?, Boolean) -> Int?, private val slot: ActionMeta.Slot) : (ResponseCallback<Store>, Request, Envelope, Store, RequestEntry?, Any?, Boolean) -> Int? {
    override fun invoke(callback: ResponseCallback<Store>, request: Request, envelope: Envelope, store: Store, entry: RequestEntry?, payload: Any?, flag: Boolean): Int? {
        // A non-null entry is registered in place of the store. With a null entry, the Store
        // itself is passed.
        return register(request, envelope, entry ?: store, slot, request.options.posData, payload, flag)
    }

}
