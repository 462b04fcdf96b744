/*
 * Handles the reply to a connect handshake. It checks the reply's protocol and the server's
 * connect value. If both pass, it finishes negotiation, binds the connection and hands it to the
 * callback; otherwise it rejects the attempt through the connector. A missing reply or a failure
 * may instead schedule a delayed reconnect. The withStickiness flag is passed to every rejectWith
 * and reconnect call, and it decides whether the client's stickiness option is used.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.ClientStickiness
import io.renbeza.client.Tier
import io.renbeza.client.meta.binding2.bind
import io.renbeza.client.meta.codec.ResultBundle
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.FailureSupport
import io.renbeza.client.meta.dispatch.MainThread
import io.renbeza.client.meta.logging2.info
import io.renbeza.client.meta.logging2.warn
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessengerBridge
import io.renbeza.client.meta.messaging.ProtocolMismatch

class ConnectResultHandler(private val canReconnect: Boolean, private val connector: ClientConnector, private val withStickiness: Boolean, private val callback: (ClientConnection?, Exception?) -> Unit,
                           private val connection: ClientConnection) : (MessengerBridge, Envelope?, Exception?) -> Unit {
    override fun invoke(bridge: MessengerBridge, reply: Envelope?, failure: Exception?) {
        if (reply != null && failure == null) {
            val connectValue = with(ResultBundle) { reply.connectValue() }
            val protocol = reply.protocol
            // A protocol is accepted if it equals the negotiated one or appears in the config's
            // available protocols; otherwise the mismatch is logged once and rejected.
            if (protocol != this.connection.negotiatedProtocol && !this.connection.config.availableProtocols.contains(protocol)) {
                bridge.log.logOnce(Log.ERROR, "Negotiated protocol is not supported, cannot connect: %s != %s: %s", protocol, this.connection.config.availableProtocols, this.connection)
                connector.rejectWith(ProtocolMismatch(reply), withStickiness, callback)
                return
            }

            // Before protocol 10.0 the connection is denied on false or on a missing or blank value
            if (protocol < protocol10_0 && (connectValue == false || connectValue?.toString().isNullOrBlank())) {
                connector.rejectWith(FailureImpl(code = 410, detailedCode = 65, tier = Tier.REMOTE, message = "connection denied"), withStickiness, callback)
                return
            }

            // From protocol 10.0 the connection is denied on false or on a non-zero number
            if (protocol >= protocol10_0 && (connectValue == false || connectValue is Number && connectValue != 0)) {
                connector.rejectWith(FailureImpl(code = 410, detailedCode = 65, tier = Tier.REMOTE, message = "connection denied ($connectValue)"), withStickiness, callback)
                return
            }

            // Reached only when the value passed both checks, e.g. a non-blank non-false value
            // before 10.0, or null, a string or Int 0 from 10.0.
            connector.reply(connectValue.toString())
            // A non-null result is a negotiation failure message; stickiness comes from the client
            // options only when withStickiness is set, otherwise NONE.
            val message = connection.negotiate(protocol, reply, if (withStickiness) this.connector.clientImpl.clientOptions.stickiness else ClientStickiness.NONE, withStickiness)

            if (message != null) {
                val reason = message.asFailureException()
                // The connector is failed and its stored failure cleared before the callback gets
                // the reason with no connection.
                connector.fail(reason, false)
                connector.setFailure(null)
                callback(null, reason)
                return
            }

            // Binding and capability notification run before the callback, so the caller receives
            // an already bound connection.
            connector.binderOf().bind(connection)
            connector.notifyCapabilities(connection.capabilities)
            callback(connection, null)
            return
        }

        // Reached when the reply is missing or a failure came with it.
        var reject = true
        // A delayed reconnect is tried only when canReconnect is false and the failure carries
        // detailed code 61 or 62.
        if (!this.canReconnect && FailureSupport.hasAnyDetailedCode(failure, 61, 62)) {
            // Reconnect after a delay on remote request; only reject when no reconnect could be scheduled
            val posted = MainThread.instance.postDelayed(250L, bridge.log, "c") {
                bridge.logger.info("Reconnecting: %s", connection)
                connector.connectTo(connection, true, withStickiness, callback)
            }
            // A null handle means nothing was posted, so the failure is still rejected below.
            if (posted != null) {
                reject = false
            }
            val log = bridge.log
            if (!reject) {
                log.warn("Attempting reconnect on remote request: %s -> %s", this.connection, failure)
            }
        }
        if (reject) {
            // With no failure given, a 410/66 "no reply" failure is used instead.
            connector.rejectWith(failure ?: FailureImpl(code = 410, detailedCode = 66, tier = Tier.REMOTE, message = "no reply"), withStickiness, callback)
        }
    }
}
