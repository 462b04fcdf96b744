/*
 * Handles the two asynchronous stages of sending a managed request: ConnectCallback receives the
 * connection attempt, checks it and sends the request envelope, and the nested SendResultCallback
 * receives the reply. Each outcome ends in the shared three-argument callback as (result, failure,
 * capabilities), unless a delayed RetryRunnable is scheduled on the main thread, which then owns
 * that callback. Retries depend on the attempt count passed down by the caller and apply only to
 * requests that are neither activated nor subscribed. When a reply is handled to the end of the
 * method, a non-sticky connection is disconnected.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.ClientStickiness
import io.renbeza.client.FailureException
import io.renbeza.client.FailureUtil
import io.renbeza.client.Tier
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.MainThread
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.failureOf
import io.renbeza.client.meta.dispatch.hasAnyDetailedCode
import io.renbeza.client.meta.dispatch.setMarked
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.MessengerBridge

class ConnectCallback(
    private val callback: (Any?, Any?, Any?) -> Unit,
    private val request: ManagedRequest,
    private val dispatcher: RequestDispatcher,
    private val attempt: Int
) : (ClientConnection?, Exception?) -> Unit {
    /**
     * Holds everything captured at send time, so the reply can be unmarshalled, retried or
     * delivered without looking the request up again.
     */
    class SendResultCallback(
        private val attempt: Int,
        private val request: ManagedRequest,
        private val dispatcher: RequestDispatcher,
        private val callback: (Any?, Any?, Any?) -> Unit,
        private val connection: ClientConnection,
        private val actionMeta: ActionMeta,
        private val invocation: ActionInvocation,
        private val messageId: MessageId,
        private val action: Action?
    ) : (MessengerBridge, Envelope?, Exception?) -> Unit {
        override fun invoke(messenger: MessengerBridge, envelope: Envelope?, failure: Exception?) {

            // Stays null when no envelope arrived; it is then passed to the callback with the
            // failure, or checked against the optional-result rule.
            var proxy: Any? = null
            if (envelope != null) {
                val (bundle, localFailure) = dispatcher.pairResult(connection, envelope)
                try {
                    proxy = dispatcher.marshaller().unmarshall(messageId, request.requestId, action, bundle, localFailure, null, envelope.protocol)
                } catch (f: FailureException) {
                    // A FailureException from unmarshalling is reported as it is; returning here
                    // skips the non-sticky disconnect at the end.
                    return callback(null, f, connection.capabilities)
                } catch (f: Throwable) {
                    messenger.log.logThrowable(Log.ERROR, f, "Unmarshall failed: %s -> process: %s", envelope, action)
                    // For any other throwable, the transport failure is reported if there is one,
                    // and the unmarshalling error otherwise.
                    return callback(null, failure ?: f, connection.capabilities)
                }
            }

            if (failure != null) {
                // Unless a retry is scheduled below, the callback fires with this failure, or with
                // the conflict failure that replaces it.
                var callbackExceptionOrNull: Throwable = failure
                var callbackInvoked = true
                if (attempt < 3) {
                    var retryPlan: Triple<String, Int, Long>? = null
                    // Only requests with no activation and no subscription take part in the retry
                    // logic.
                    if (request.getActivated(true) == null && request.getSubscribed(true) == null) {
                        // support standard retry logic
                        if (FailureUtil.hasFailureCode(failure, 430)) {
                            // detect simultaneous requests
                            val conflicts = dispatcher.client.clientManager.findRequests(RetryFilter(request))
                            val conflictCount = conflicts.size
                            if (conflictCount > 0) {
                                val runtimeFailure = FailureImpl(
                                    requestId = request.requestId,
                                    code = 430,
                                    detailedCode = 160,
                                    tier = Tier.LOCAL,
                                    message = failure.message,
                                    cause = failure
                                )
                                messenger.log.logFormat(Log.ERROR, "%d conflicting requests processing: %s: %s !~ %s", conflictCount, runtimeFailure, request, conflicts)
                                callbackExceptionOrNull = runtimeFailure.asFailureException()
                            } else {
                                // The delay grows with the attempt: attempt 0 waits 1500 ms with
                                // count 1, and attempt 2 waits 4500 ms with count 3.
                                val retryCount = attempt + 1
                                retryPlan = Triple("Renbeza busy", retryCount, retryCount * 1500L)
                            }
                        } else if (failure.hasAnyDetailedCode(76) && request.resultPolicy.allowsRetry()) {
                            // A remote disconnect (detailed code 76) is retried after 250 ms, when
                            // the result policy allows it, with count 3, the same bound as the
                            // attempt < 3 check.
                            retryPlan = Triple("remote disconnect", 3, 250L)
                        }
                    }

                    if (retryPlan != null) {
                        val (retryReason, retryCount, retryDelayMs) = retryPlan
                        // The order is the priority plus one, or 1 when the priority is null, and
                        // it prefixes the task tag: priority 2 and request id 7 give r3:7.
                        val order = (request.priority ?: 0) + 1
                        // a scheduled retry takes over the callback
                        callbackInvoked = MainThread.postDelayed(
                            retryDelayMs,
                            messenger.log,
                            "r" + order + ":" + request.requestId,
                            RetryRunnable(request, order, messenger, dispatcher, retryCount, callback, retryReason, messageId)
                        ) == null
                        val log = messenger.log
                        // A non-null postDelayed result means the retry was scheduled, so
                        // callbackInvoked is false and this warning is written; LogMessage results
                        // go through writeMessage and other non-null results through write.
                        if (log != null && !callbackInvoked && log.isLoggable(Log.WARN)) {
                            val message = log.format(
                                "Attempting retry in %dms, %s: (%s, %s) -> %s: %s", retryDelayMs, retryReason, messageId,
                                request.requestCode ?: "no code", request, failure.failureOf() ?: failure
                            )
                            if (message is LogMessage) {
                                log.writeMessage(log.tag, Log.WARN, message)
                            } else if (message != null) {
                                log.write(log.tag, Log.WARN, message)
                            }
                        }
                    }
                }
                if (callbackInvoked) {
                    callback(proxy, callbackExceptionOrNull, connection.capabilities)
                }

            } else if (request.disposed) {
                // A disposed request gets no callback at all; its result is only logged.
                messenger.log.logFormat(Log.WARN, "Request already disposed, ignoring result: %s", request)
            } else if (proxy == null && !actionMeta.result.optional) {
                // A missing result for a non-optional result type becomes a remote 470/5000
                // failure, marked unless the request is read-only.
                callback(
                    null,
                    FailureImpl(
                        requestId = request.requestId,
                        code = 470,
                        detailedCode = 5000,
                        tier = Tier.REMOTE,
                        message = "no result for " + actionMeta.resultClass.simpleName + " (" + invocation.label + ")"
                    ).setMarked(!request.readOnly),
                    connection.capabilities
                )
            } else {
                // The dispatcher invokes the callback on success, using the action metadata.
                dispatcher.deliverResult(request, proxy, actionMeta, callback)
            }

            // Runs after every path that reaches this point, including failures and scheduled
            // retries.
            if (connection.stickiness2 == ClientStickiness.NONE && connection.connected) {
                connection.disconnect("non sticky")
            }
        }
    }

    /**
     * The checks run in order: a connect failure is passed through, then the connected component
     * must match the request's remote name, and only then is the envelope sent.
     */
    override fun invoke(connection: ClientConnection?, failure: Exception?) {
        if (failure != null) {
            callback(null, failure, connection?.capabilities)

        } else if (connection?.componentName != request.remoteName) {
            // With a null connection and a non-null remote name, this mismatch branch fires, with
            // a message such as "null != pkg".
            val runtimeFailure = FailureImpl(
                requestId = request.requestId,
                code = 330,
                detailedCode = 121,
                message = connection?.componentName?.packageName + " != " + request.remoteName?.packageName
            )
            callback(null, runtimeFailure, connection?.capabilities)

        } else if (connection != null) {
            val invocation = request.info
            val actionMeta = invocation.actionMeta
            val action = invocation.action
            val protocol = connection.negotiatedProtocol
            // The message id depends on the negotiated protocol, and the same id is handed to the
            // reply callback for unmarshalling and retry logging.
            val messageId = invocation.resolveMessageId(protocol)
            val envelope = dispatcher.requestFactory.forMessage(messageId, protocol).forRequest(request)
            // The action's own timeout bounds the wait for the reply.
            connection.requestWithHandler(
                envelope,
                actionMeta.timeout,
                SendResultCallback(attempt, request, dispatcher, callback, connection, actionMeta, invocation, messageId, action)
            )

        } else {
            // Reached only when the connection and the request's remote name are both null.
            val runtimeFailure = FailureImpl(
                code = 480,
                detailedCode = 96,
                tier = Tier.LOCAL,
                message = "no connection"
            )
            callback(null, runtimeFailure, null)
        }
    }
}
