/*
 * Runs one keep-alive check on the ping state inside lock.use, passing 1000 ms and fallbackLogger.
 * An inactive state does nothing. An active state is ignored, failed for idleness, sent a ping
 * request whose reply goes to PingReplyCallback, or handed back to keepAlive.pingNow.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.meta.codec.nodes.NODE
import io.renbeza.client.meta.codec.requests.connection_ping
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.use
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * Checks the ping state while holding [lock]: fails the connection once the idle limit is reached,
 * otherwise sends a ping or asks the keep alive to ping again.
 */
internal class PingIdleCheck(

    private val lock: ReentrantLock,
    private val fallbackLogger: Logger2?,
    private val state: KeepAlive.PingState,
    private val keepAlive: KeepAlive

) : () -> Unit {

    override fun invoke() = lock.use(1000L, fallbackLogger) {
        if (state.isActive) {
            val id = keepAlive.connection.targetName
            when {
                // The id test comes first, so a state recorded for another target name is never
                // failed or pinged.
                state.id != null && state.id != id -> keepAlive.logger.logOnce(Log.WARN, "Ignoring ping with different id: %s != %s -> %s", id, state.id, state)
                state.retries >= keepAlive.idleLimit -> {
                    // TimeUnit truncates to whole minutes: a ping sent 150000 ms ago reports 2m.
                    val time = TimeUnit.MINUTES.convert(System.currentTimeMillis() - state.sentAt, TimeUnit.MILLISECONDS)
                    keepAlive.connection.fail(490, 70, "connection idle for ${time}m: ${id ?: "no id"}", false)
                }
                // A null target name falls through to pingNow rather than sending a request.
                id != null && !keepAlive.connection.isAlive -> {
                    val callback = PingReplyCallback(keepAlive, state, id)
                    val timeout = keepAlive.replyTimeout
                    keepAlive.connection.request(connection_ping, NODE.SECURITY_KEYS, true, timeout, callback)
                }
                else -> keepAlive.pingNow()
            }
        }
    }

}
