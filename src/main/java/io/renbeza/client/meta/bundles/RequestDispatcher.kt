/*
 * Sends requests for one request manager over the current client connection and routes the replies
 * back to that manager. Clients.attach registers a handler that runs for each incoming envelope or
 * cause. The handler asks the manager to resolve the pending request, unmarshalls the payload with
 * the marshaller, and then either completes or fails the request, echoing results and failures to
 * the peer through dispatch. Sending, retrying and aborting go through the handler's connect or
 * through the connection. The connection is re-read on every access and may be null, and several
 * operations then return false or null.
 */
package io.renbeza.client.meta.bundles

import android.os.Handler
import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.FailureUtil
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.Tier
import io.renbeza.client.meta.codec.MessageIds
import io.renbeza.client.meta.codec.ResponseMessage
import io.renbeza.client.meta.codec.ResultStatus
import io.renbeza.client.meta.codec.Settings
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.RequestDescriptorImpl
import io.renbeza.client.meta.dispatch.RequestManager
import io.renbeza.client.meta.dispatch.RequestOptionsImpl
import io.renbeza.client.meta.dispatch.RenbezaCapabilities
import io.renbeza.client.meta.dispatch.resetsConnection
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.Headers
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.describe

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Type parameter A ties the manager and the marshaller to the same action type, so unmarshall
 * receives the request's own action.
 */
class RequestDispatcher<A : Action<*>>(
    internal val manager: RequestManager<A>,
    internal val marshaller: Marshaller<A>
) {

    internal val client: DefaultClient = manager.client

    private val log: TaggedLogger = client.log

    /**
     * Recomputed on each read, so code that needs a stable value copies it into a local first, as
     * the reply handler and dispatch do.
     */
    internal val connection: ClientConnection? get() = handler.connection()

    /**
     * Read once at construction, whereas sendAbort asks the manager again for each abort id.
     */
    internal val timeoutMillis: Int = manager.timeoutMillis()

    internal val requestFactory = MessageBuilder.Builder(marshaller)

    /**
     * A null envelope leaves both requestId and the envelope id null when they are passed to
     * resolve.
     */
    private val handler: Clients = Clients.attach(this) { bridge, envelope, cause ->
        val requestId = envelope?.requestId
        // The second argument negates the connection's protocol check against protocol4_0.
        manager.resolve(requestId, !connection.isProtocolAtLeast(protocol4_0), envelope?.id) { request, existingFailure ->
            val connection = connection
            if (connection != null && cause == null) {
                if (request != null) {
                    // The request records the server time before any outcome is reported.
                    val obtained = connection.serverTime()
                    if (obtained != null) {
                        request.obtained(obtained)
                    }
                }
                // A failure the manager already holds takes precedence over the envelope contents.
                // It is echoed back to the peer, with the request attached when known, and then
                // the request is failed.
                if (existingFailure != null) {
                    val failure = FailureImpl.from(existingFailure, requestId, request?.requestCode)
                    val message = requestFactory.from(envelope).withFailure(failure)
                    if (request != null) {
                        message.withRequest(request)
                    }
                    dispatch(message)
                    manager.fail(request, failure)
                    return@resolve
                }
                // Without a matched request there is nothing to unmarshall into.
                if (request == null) {
                    return@resolve
                }
                val (data, failure) = connection.pairResult(envelope)
                val action = request.action
                // Position data from a response envelope takes precedence over the request's
                // options. A throw from unmarshall is logged at level 6 with the raw data and
                // action, and it fails the request instead of escaping the handler.
                val response = try {
                    marshaller.unmarshall(
                        envelope!!.id,
                        requestId,
                        action,
                        data,
                        failure,
                        (envelope as? ResponseMessage)?.posData ?: request.options.posData,
                        envelope.protocol()
                    )
                } catch (t: Throwable) {
                    bridge.log.logThrowable(6, t, "Unmarshall failed: %s -> action: %s", data, action)
                    manager.fail(request, t)
                    return@resolve
                }
                // The manager's completion callback supplies the reply, result, bundle and
                // failure, which are copied into a message built from that reply and then sent.
                manager.complete(request, envelope, response) { reply, result, bundle, replyFailure ->
                    val message = requestFactory.from(reply).withRequest(request)
                    message.response = result
                    message.data = bundle
                    message.failure = replyFailure
                    dispatch(message)
                }
            } else {
                // When a cause was delivered, or there is no connection, the request fails with
                // that cause, or with a LOCAL failure of code 480 and detailed code 98 when cause
                // is null.
                manager.fail(request, cause ?: FailureImpl(code = 480, detailedCode = 98, tier = Tier.LOCAL, message = "no connection"))
            }
        }
    }

    /**
     * Delegates to the manager passed in, which need not be this dispatcher's own.
     */
    internal fun createActionHandle(manager: RequestManager<*>, requestId: Ticket, header: PersistableBundle?, protocol: ProtocolVersion): RequestOptionsImpl {
        return manager.createOptions(requestId, header, protocol)
    }

    /**
     * Returns null and schedules nothing when there is no connection or the connection has no
     * dispatcher.
     */
    internal fun postDelayed(delay: Long = 0L, name: String? = null, block: () -> Unit): Runnable? {
        return connection?.dispatcher?.schedule(delay, name, block)
    }

    // Wraps the callback so that only its first invocation is forwarded.
    internal fun <T> onceCallback(callback: (T, Any?, RenbezaCapabilities?) -> Unit): (T, Any?, RenbezaCapabilities?) -> Unit {
        // compareAndSet makes the check and the set one atomic step, so even concurrent calls
        // forward at most once.
        val invoked = AtomicBoolean()
        return { response, failure, capabilities ->
            if (invoked.compareAndSet(false, true)) {
                callback(response, failure, capabilities)
            }
        }
    }

    /**
     * Returns false and drops the message when disconnected, and true only means the message was
     * handed to send.
     */
    internal fun dispatch(message: MessageBuilder<*>): Boolean {
        val connection = connection ?: return false
        connection.send(message)
        return true
    }

    internal fun abort(detailedCode: Int, reason: String) {
        // The handler is aborted with code 110 before Clients.release() is called.
        handler.abort(110, detailedCode, reason)
        Clients.release()
    }

    internal fun deliverResult(request: ManagedRequest,
                               data: Any?,
                               descriptor: RequestDescriptorImpl<*>,
                               callback: (Any?, Any?, RenbezaCapabilities?) -> Unit) {
        // Converts the raw data to the descriptor's response type through the request, then passes
        // on the request's capabilities.
        val (response, failure) = request.result(data, descriptor.response().type())
        callback(response, failure, request.capabilities)
    }

    /**
     * False when disconnected or when the connection has no connector.
     */
    internal fun hasSession() = connection?.connector?.isOpen() == true

    internal fun cancel(reason: String) {
        handler.cancel(reason)
    }

    internal fun retry(request: ManagedRequest, retry: Int, callback: (Any?, Any?, RenbezaCapabilities?) -> Unit): Boolean {
        // Connects without a reset, and ConnectCallback carries the retry count and callback back
        // to this dispatcher.
        return handler.connect(false, ConnectCallback(callback, request, this, retry))
    }

    internal fun retryWith(request: ManagedRequest, block: (Any?, Any?, RenbezaCapabilities?) -> Unit): Boolean {
        // Starts at retry 0 and guards the block so that it runs at most once.
        return retry(request, 0, onceCallback(block))
    }

    internal fun newRequest(manager: RequestManager<*>, options: RequestOptionsImpl, info: ActionInvocation<*>, handler: Handler?, requestCode: Long?, obtained: ServerTimestamp?): ManagedRequest {
        // The peer is null when there is no connection.
        return ManagedRequest.create(manager, options, info, handler, requestCode, connection?.peer(), obtained)
    }

    /**
     * A failure is built only when the response has one and its status header is not SUCCEEDED;
     * non-response envelopes yield no data and no failure.
     */
    internal fun ClientConnection.pairResult(message: Envelope?): Pair<PersistableBundle?, FailureImpl?> {
        var failure: FailureImpl? = null
        if (message is ResponseMessage) {
            if (message.failure != null &&
                marshaller.status(Headers.value(message.header(), Settings.ResultKeys.status), message.protocol()) != ResultStatus.SUCCEEDED) {
                // The origin combines the origin header with this connection's peer package name
                // and identity. The payload is returned alongside any failure, so unmarshall sees
                // both.
                val origin = marshaller.origin(Headers.value(message.header(), Settings.ResultKeys.origin), message.protocol(), peer().packageName, identity())
                failure = marshaller.toFailure(origin, message.id, message.failure, message.protocol())
            }
            return Pair(message.payload(), failure)
        }
        return Pair(null, null)
    }

    internal fun sendRequest(info: ActionInvocation<A>,
                             handler: Handler?,
                             requestCode: Long?,
                             callback: (ManagedRequest, Any?, RenbezaCapabilities?) -> Unit): Boolean {
        // A first send is never flagged as a retry, and its callback fires at most once.
        return sendRequestRetry(info, handler, requestCode, false, onceCallback(callback))
    }

    internal fun sendRequestRetry(info: ActionInvocation<A>,
                                  handler: Handler?,
                                  requestCode: Long?,
                                  retry: Boolean,
                                  callback: (ManagedRequest, Any?, RenbezaCapabilities?) -> Unit): Boolean {
        // this.handler is needed because the handler parameter shadows the field. The invocation
        // itself decides whether connect resets the connection.
        return this.handler.connect(info.resetsConnection(), ConnectSendCallback(callback, this, info, retry, handler, requestCode))
    }

    internal fun sendAbort(request: ManagedRequest, failure: FailureImpl, quick: Boolean): Boolean {
        // Without a connection, no abort message is built and false is returned.
        val connection = connection ?: return false

        val info = request.invocation()
        // Each abort gets a fresh message id carrying the manager's current timeout.
        val id = MessageIds.next().copy(timeout = manager.timeoutMillis())
        // The invocation arguments are the request ticket's key and the quick flag.
        val message = requestFactory.create(id, connection.clientId())
            .withRequest(request)
            .withInvocation(info, listOf(request.ticket().key(), quick))
            .withFailure(failure)

        // The peer has 5000 ms to reply, and a null return from request yields false.
        connection.request(message, Settings.ConfigKeys.abort, timeout = 5000L) { response, exception ->
            onAbortResult(request, failure, quick, response, exception)
        } ?: return false

        return true
    }

    internal fun onAbortResult(request: ManagedRequest, failure: FailureImpl, quick: Boolean, response: Any?, exception: Exception?): Boolean {
        // -20 grants a quick abort, -10 a regular one; any other reply denies it.
        val aborted: RequestHandlerOnAbort.Aborted? = when {
            // An exception yields no outcome unless it carries failure code 800, in which case the
            // response is examined as usual.
            exception != null && !FailureUtil.hasFailureCode(exception, 800) -> null
            response is Int -> when (response) {
                -20 -> RequestHandlerOnAbort.Aborted.GRANTED_QUICK
                -10 -> RequestHandlerOnAbort.Aborted.GRANTED
                else -> RequestHandlerOnAbort.Aborted.DENIED
            }
            // Only Boolean true grants, so false, null or any other type is DENIED.
            response is Boolean && response -> RequestHandlerOnAbort.Aborted.GRANTED
            else -> RequestHandlerOnAbort.Aborted.DENIED
        }

        when (aborted) {
            RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> {
                if (log.isLoggable(Log.DEBUG)) {
                    val message = log.compose("Quick abort acknowledged: %s -> (%d, %s)", request, failure.detailedCode, failure.message)
                    if (message != null) {
                        log.write(log.tag(), Log.DEBUG, message)
                    }
                }
            }
            RequestHandlerOnAbort.Aborted.GRANTED -> {
                if (log.isLoggable(Log.DEBUG)) {
                    // When a quick abort was asked for but only a regular one was granted, the
                    // message reads "Non-quick abort acknowledged".
                    val message = log.compose("%sbort acknowledged: %s -> (%d, %s)", if (quick) "Non-quick a" else "A", request, failure.detailedCode, failure.message)
                    if (message != null) {
                        log.write(log.tag(), Log.DEBUG, message)
                    }
                }
            }
            RequestHandlerOnAbort.Aborted.DENIED -> {
                log.internal.logFormat(5, "Cannot abort: %s -> %s != (%d, %s)", request, response, failure.detailedCode, failure.message)
            }
            else -> {
                // Reached only for a null outcome, meaning an exception without code 800.
                log.internal.logThrowable(6, exception, "Cannot abort: %s -> %s != (%d, %s)", request, exception, failure.detailedCode, failure.message)
            }
        }

        // The failure is passed on only when the outcome's aborted flag is set, and a null outcome
        // is reported as DENIED. The manager's answer becomes the return value.
        return manager.onAborted(
            request,
            if (aborted == null || !aborted.aborted) null else failure,
            aborted ?: RequestHandlerOnAbort.Aborted.DENIED
        )
    }

    override fun toString() = describe(manager.name, timeoutMillis)
}
