/*
 * Makes the same decision as PingIdleCheck but takes no lock of its own. An inactive state is a
 * no-op and a mismatched id is logged once. Reaching idleLimit fails the connection; otherwise a
 * ping request or pingNow follows.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.meta.codec.nodes.NODE
import io.renbeza.client.meta.codec.requests.connection_ping
import java.util.concurrent.TimeUnit

/**
 * Same check as [PingIdleCheck], for callers that synchronize on the lock target itself.
 */
internal class PingIdleCheckRetry(

    private val state: KeepAlive.PingState,
    private val keepAlive: KeepAlive

) : () -> Unit {

    override fun invoke() {
        when {

            state.isActive -> {
                val id = keepAlive.connection.targetName
                when {
                    state.id != null && state.id != id -> keepAlive.logger.logOnce(Log.WARN, "Ignoring ping with different id: %s != %s -> %s", id, state.id, state)
                    // With idleLimit 3, a retries value of 3 or more fails here, while 2 still
                    // leads to a ping.
                    state.retries >= keepAlive.idleLimit -> {
                        val time = TimeUnit.MINUTES.convert(System.currentTimeMillis() - state.sentAt, TimeUnit.MILLISECONDS)
                        keepAlive.connection.fail(490, 70, "connection idle for ${time}m: ${id ?: "no id"}", false)
                    }
                    // The request goes out only when a target name exists and isAlive is false;
                    // PingReplyCallback gets the same id to compare with the reply.
                    id != null && !keepAlive.connection.isAlive -> {
                        val callback = PingReplyCallback(keepAlive, state, id)
                        val timeout = keepAlive.replyTimeout
                        keepAlive.connection.request(connection_ping, NODE.SECURITY_KEYS, true, timeout, callback)
                    }
                    else -> keepAlive.pingNow()
                }
            }

            else -> Unit

        }
    }

}
