/*
 * Obtains a server-assigned request id for an action invocation before the request object exists.
 * ConnectSendCallback sends a request-id message once a connection is available; SendRetryCallback
 * checks the reply and, on success, builds a new request through the dispatcher and hands it to
 * the callback as the result. A remote disconnect on the first try schedules one
 * RetryAfterDisconnect, which restarts the whole send with retry set to true, so a second
 * disconnect is reported and not retried.
 */
package io.renbeza.client.meta.bundles

import android.os.Handler
import android.util.Log
import io.renbeza.client.Tier
import io.renbeza.client.meta.codec.ResponseCodes2
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.MainThread
import io.renbeza.client.meta.dispatch.hasAnyDetailedCode
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.MessengerBridge
import io.renbeza.client.meta.messaging.getRequestIdString

class ConnectSendCallback(
    private val callback: (Any?, Any?, Any?) -> Unit,
    private val dispatcher: RequestDispatcher,
    private val invocation: ActionInvocation,
    private val retry: Boolean,
    private val handler: Handler?,
    private val timeout: Long?
) : (ClientConnection?, Exception?) -> Unit {
    class SendRetryCallback(
        private val retry: Boolean,
        private val callback: (Any?, Any?, Any?) -> Unit,
        private val connection: ClientConnection,
        private val dispatcher: RequestDispatcher,
        private val invocation: ActionInvocation,
        private val handler: Handler?,
        private val timeout: Long?,
        private val messageId: MessageId
    ) : (MessengerBridge, Envelope?, Exception?) -> Unit {
        /**
         * Success requires the unmarshalled result to equal the string form of the reply
         * envelope's request id.
         */
        override fun invoke(messenger: MessengerBridge, envelope: Envelope?, failure: Exception?) {
            var callbackExceptionOrNull: Exception? = null
            if (failure == null) {
                try {
                    // A null envelope with no failure throws here and is reported through the
                    // catch below.
                    val type = envelope!!.schema
                    val (bundle, localFailure) = dispatcher.pairResult(connection, envelope)
                    // The clock skew is read before unmarshalling and passed on to the new
                    // request.
                    val skew = connection.clockSkew
                    val result = dispatcher.marshaller().unmarshall(envelope.id, null, invocation.action, bundle, localFailure, null, envelope.protocol)
                    val requestId = envelope.requestId
                    if (requestId != null && getRequestIdString(requestId) == result) {
                        // The handle is built from the reply's schema and the connection's
                        // negotiated protocol.
                        val handle = dispatcher.createActionHandle(dispatcher.clientManager, requestId, type, connection.negotiatedProtocol)
                        val request = dispatcher.newRequestFor(dispatcher.clientManager, handle, invocation, handler, timeout, skew)
                        return callback(request, null, connection.capabilities)

                    } else {
                        // A missing request id, or a result that differs from it, yields a remote
                        // 500/400 failure.
                        val runtimeFailure = FailureImpl(
                            code = 500,
                            detailedCode = 400,
                            tier = Tier.REMOTE,
                            message = "cannot obtain a request id"
                        )
                        return callback(null, runtimeFailure, connection.capabilities)
                    }
                } catch (f: Exception) {
                    callbackExceptionOrNull = f
                    messenger.log.logThrowable(Log.ERROR, f, "Unmarshall failed: %s -> request for: %s", envelope, invocation.action)
                }

            } else if (!retry && failure.hasAnyDetailedCode(76)) {
                val retryDelayMs = 250L // only retry once
                // a scheduled retry takes over the callback
                val retrying = MainThread.postDelayed(
                    retryDelayMs,
                    messenger.log,
                    "rf",
                    RetryAfterDisconnect(messenger, dispatcher, invocation, handler, timeout, callback, messageId)
                ) != null
                val log = messenger.log
                // Both the warning and the early return depend on postDelayed returning non-null,
                // which means the retry task was scheduled.
                if (log != null && retrying && log.isLoggable(Log.WARN)) {
                    val message = log.format(
                        "Attempting retry, remote disconnect: (%s, %s) -> %s: %s", messageId, timeout
                            ?: "no code", invocation, failure
                    )
                    if (message is LogMessage) {
                        log.writeMessage(log.tag, Log.WARN, message)
                    } else if (message != null) {
                        log.write(log.tag, Log.WARN, message)
                    }
                }
                // When scheduling fails, control falls through and the original failure is
                // reported.
                if (retrying) {
                    return
                }
            }
            // Reached after an unmarshalling exception, a failure that is not retried, or failed
            // scheduling; the exception takes precedence over the transport failure.
            callback(null, callbackExceptionOrNull ?: failure, connection.capabilities)
        }

        /**
         * Runs on the main thread after the delay and starts again from the send, with retry true,
         * so SendRetryCallback will not schedule another retry.
         */
        class RetryAfterDisconnect(
            private val bridge: MessengerBridge,
            private val dispatcher: RequestDispatcher,
            private val invocation: ActionInvocation,
            private val handler: Handler?,
            private val timeout: Long?,
            private val callback: (Any?, Any?, Any?) -> Unit,
            private val messageId: MessageId
        ) : () -> Unit {
            override fun invoke() {
                val log = bridge.logger
                if (log != null && log.isLoggable(Log.INFO)) {
                    val message = log.format(
                        "Retrying because remote disconnect: (%s, %s) -> %s", messageId, timeout
                            ?: "no code", invocation
                    )
                    if (message is LogMessage) {
                        log.writeMessage(log.tag, Log.INFO, message)
                    } else if (message != null) {
                        log.write(log.tag, Log.INFO, message)
                    }
                }
                // The caller's handler, timeout and callback are reused, so the eventual result
                // reaches the original callback.
                dispatcher.sendRequestRetry(invocation, handler, timeout, true, callback)
            }
        }
    }

    override fun invoke(connection: ClientConnection?, failure: Exception?) {
        if (failure != null) {
            callback(null, failure, connection?.capabilities)

        } else if (connection != null) {
            // The request-id message copies a fixed message id and fills in this client's id.
            val messageId = ResponseCodes2.messageId.copy(clientId = dispatcher.clientManager.clientId)
            val protocol = connection.negotiatedProtocol
            val envelope = dispatcher.requestFactory.forMessage(messageId, protocol).withInfo(invocation, invocation.resolveMessageId(protocol))
            // The request-id exchange waits up to 30000 ms; the caller's timeout is kept for the
            // request created afterwards.
            connection.requestWithHandler(
                envelope,
                30000L,
                SendRetryCallback(retry, callback, connection, dispatcher, invocation, handler, timeout, messageId)
            )

        } else {
            // Detailed code 95 tells this no-connection case apart from the 96 used by
            // ConnectCallback.
            val runtimeFailure = FailureImpl(
                code = 480,
                detailedCode = 95,
                tier = Tier.LOCAL,
                message = "no connection"
            )
            callback(null, runtimeFailure, null)
        }
    }
}
