/*
 * Opens an action invocation under a given protocol version and returns its message id.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion

internal interface ProtocolFactory {
    fun open(info: ActionInvocation<*>, protocol: ProtocolVersion): MessageId
}
