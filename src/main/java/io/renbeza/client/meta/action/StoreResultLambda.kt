/*
 * Handles a slot and store result by calling register with the fixed request and envelope, the
 * given slot, the request's posData, a null payload and false.
 */
package io.renbeza.client.meta.action

import android.os.PersistableBundle
import io.renbeza.client.Request
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.terminal.StoreData

/**
 * Request and envelope are fixed at construction, so an instance serves a single request.
 */
internal class StoreResultLambda(private val register: (Request, Envelope, Any, ActionMeta.Slot, PersistableBundle?, Any?, Boolean) -> Int?, private val request: ManagedRequest, private val envelope: Envelope) : (ActionMeta.Slot, StoreData) -> Unit {
    override fun invoke(slot: ActionMeta.Slot, store: StoreData) {
        register(request, envelope, 0, slot, request.options.posData, null, false)
    }
}
