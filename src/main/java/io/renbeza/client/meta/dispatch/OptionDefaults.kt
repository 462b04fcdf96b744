/*
 * Builds a fresh map of default option values for an action each time it is invoked, keeping the
 * order of the given pairs.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.ProcessingAction
import io.renbeza.client.meta.codec.ResponseCodes
import io.renbeza.client.meta.messaging.MessageId

internal class OptionDefaults(
    private val pairs: Array<out Pair<MessageId, Any>>,
    private val meta: ActionMeta
) : Function0<Map<MessageId, Any>> {

    override fun invoke(): Map<MessageId, Any> {
        val out = LinkedHashMap<MessageId, Any>()
        pairs.forEach { (id, value) -> out[id] = value }
        // These writes come after the pairs, so for processing actions both response codes end up
        // false even when the pairs give them another value.
        if (ProcessingAction::class.java.isAssignableFrom(meta.actionType)) {
            out[ResponseCodes.DEFAULT.code200n.toMessageId(module = meta.module)] = false
            out[ResponseCodes.DEFAULT.code150.toMessageId(module = meta.module)] = false
        }
        return out
    }

}
