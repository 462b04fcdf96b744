/*
 * Builds a new ConfigureRenbezaOnStoreAction for a managed request. The store list goes through
 * ChunkedUtil.chunk, and the register function and slot are wrapped in a RequestFactoryLambda, so
 * that factory calls register with this slot.
 */
package io.renbeza.client.meta.action

import android.os.PersistableBundle
import io.renbeza.client.ChunkedUtil
import io.renbeza.client.Request
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.terminal.StoreData

/**
 * The previous action passed to invoke is ignored. Each call returns a new action built only from
 * the constructor fields.
 */
internal class ChunkedRequestLambda(private val request: ManagedRequest, private val stores: List<StoreData>, private val register: (Request, Envelope, Any, ActionMeta.Slot, PersistableBundle?, Any?, Boolean) -> Int?, private val slot: ActionMeta.Slot) : (ConfigureRenbezaOnStoreAction) -> ConfigureRenbezaOnStoreAction { override fun invoke(previous: ConfigureRenbezaOnStoreAction): ConfigureRenbezaOnStoreAction {
    return ConfigureRenbezaOnStoreAction(request, ChunkedUtil.chunk(stores), RequestFactoryLambda(register, slot))
} }
