/*
 * Wraps one validateAll call as a no-argument function that returns a Pair, using the given
 * compatibility or, when that is null, the client's configured compatibility option.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.ClientCompatibility

internal class CompatibilityInvoker(
    private val invocation: ActionInvocation,
    private val processor: RequestProcessor,
    private val index: Int,
    private val value: Any?,
    private val descriptor: ResponseSlots.Slot,
    private val protocol: Protocol,
    private val compatibility: ClientCompatibility?
) : () -> Pair<*, *> {
    override fun invoke(): Pair<*, *> {
        return invocation.validateAll(processor.log, index, value, descriptor, protocol, compatibility ?: processor.client.clientOptions.compatibility)
    }
}
