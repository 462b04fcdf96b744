/*
 * Evaluates the ping state once, with no locking inside invoke, and picks exactly one action. It
 * skips, logs a foreign id, fails after idleLimit retries, sends connection_ping to
 * NODE.SECURITY_KEYS with replyTimeout, or calls pingNow.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.meta.codec.nodes.NODE
import io.renbeza.client.meta.codec.requests.connection_ping
import java.util.concurrent.TimeUnit

/**
 * Same check as [PingIdleCheck], for callers that already hold the monitor of the lock target.
 */
internal class PingIdleCheckUnlocked(

    private val state: KeepAlive.PingState,
    private val keepAlive: KeepAlive

) : () -> Unit {

    override fun invoke() {
        when {

            state.isActive -> {
                val id = keepAlive.connection.targetName
                when {
                    // A null state.id accepts any current target name; only a set id that differs
                    // is ignored.
                    state.id != null && state.id != id -> keepAlive.logger.logOnce(Log.WARN, "Ignoring ping with different id: %s != %s -> %s", id, state.id, state)
                    state.retries >= keepAlive.idleLimit -> {
                        val time = TimeUnit.MINUTES.convert(System.currentTimeMillis() - state.sentAt, TimeUnit.MILLISECONDS)
                        // The message falls back to "no id" when targetName is null.
                        keepAlive.connection.fail(490, 70, "connection idle for ${time}m: ${id ?: "no id"}", false)
                    }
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
