/*
 * Helpers that map the remote flag of either exception type to the REMOTE or LOCAL tier and check
 * an envelope's protocol version.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.Tier
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageException
import io.renbeza.client.meta.messaging.MessageException2
import io.renbeza.client.meta.messaging.ProtocolVersion

internal fun tierOfRemoteFlag(origin: MessageException) = if (origin.remote) Tier.REMOTE else Tier.LOCAL
internal fun tierOfOrigin(origin: MessageException2) = if (origin.isRemote) Tier.REMOTE else Tier.LOCAL

/**
 * A null envelope is never at least any version.
 */
internal fun Envelope?.isProtocolAtLeast(protocol: ProtocolVersion) = this != null && this.protocol.compareTo(protocol) >= 0
