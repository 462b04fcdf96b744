package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.ChunkedList
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.ProcessingAction
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestHandlerOnRequestOptions
import io.renbeza.client.RequestState
import io.renbeza.client.meta.bundles.ClientConnector
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.requestHandler

/**
 * A [Manager] that sends each processed request to the payment app as the message [encode] makes of its
 * action, and hands the reply, decoded by [decode], to the action on the client's handler.
 */
abstract class SessionManager<A : Action<*>>(final override val client: SessionClient) : Manager<A> {

    companion object {
        /** The SDK cannot send this action. */
        const val CODE_UNSUPPORTED = 450
        /** The request was aborted. */
        const val CODE_ABORTED = 470
    }

    /**
     * Every request made, keyed by id, in the order made. processing and disposePending filter it.
     */
    private val requests = LinkedHashMap<String, SessionRequest<A>>()

    override val log: Logger get() = client.log

    override val capabilities: Capabilities? get() = client.connector.capabilities

    override val processing: List<Request> get() = requests.values.filter { it.state == RequestState.PROCESSING }

    override fun processed(requestId: String?): Request? = requests[requestId]

    /**
     * The message id and payload of [action], `null` if it has no message.
     */
    protected abstract fun encode(action: A): Pair<MessageId, PersistableBundle>?

    /**
     * The result of [action] carried by a reply's payload; throws (e.g. a [io.renbeza.client.FailureException]) when
     * the payload gives none that the action accepts.
     */
    protected abstract fun decode(action: A, extras: PersistableBundle?): Any?

    override fun requestFor(action: A, requestCode: Long?, onRequest: RequestHandlerOnRequest): Boolean {
        // A disposed client makes no request and returns false. onRequest is not called.
        if (client.clientManager.disposed) return false
        val request = SessionRequest(this, action, requestCode)
        // Registered before the handlers run, so processed finds the request even when onRequest
        // processes it at once. The action's own options handler, if any, takes the place of the
        // client's.
        requests[request.id] = request
        (action as? RequestHandlerOnRequestOptions ?: client.clientOptions.requestHandler())?.onRequestOptions(request, request.options)
        onRequest.onRequest(request)
        return true
    }

    internal fun process(request: SessionRequest<A>): Boolean {
        // Only a created request is sent. A second process call returns false.
        if (request.state != RequestState.CREATED) return false
        request.state = RequestState.PROCESSING
        send(request, 0)
        return true
    }

    /**
     * Asks for the chunk of [request]'s list after [current], unless that was the last one or the request is no
     * longer the one that got it.
     */
    internal fun processChunk(request: SessionRequest<A>, current: ChunkedList.Chunk): Boolean {
        // Asks again only after a success whose chunk is not the last. The request goes back to
        // PROCESSING and asks from chunkEnd.
        if (current.last || request.state != RequestState.SUCCEEDED) return false
        request.state = RequestState.PROCESSING
        send(request, request.chunkEnd)
        return true
    }

    /**
     * Sends [request] to the payment app, asking for a list from index [start] on.
     */
    private fun send(request: SessionRequest<A>, start: Int) {
        // An action with no message fails at once with CODE_UNSUPPORTED, and nothing is sent.
        val (id, extras) = encode(request.action)
                ?: return finish(request, null, ClientFailure(CODE_UNSUPPORTED, message = "unsupported action: ${request.action}", requestId = request.id))
        // Start 0 is the first chunk and adds no start key.
        if (start > 0) extras.putInt(SessionCodec.CHUNK_START, start)
        request.options.posData?.let { extras.putPersistableBundle(SessionCodec.POS_DATA, it) }
        request.options.appLocale?.let { extras.putString(SessionCodec.APP_LOCALE, it.toLanguageTag()) }
        // A connection is asked for before every send, and a failed connection fails the request.
        client.connector.connect { _, failure ->
            if (failure != null) {
                finish(request, null, failure)
            } else if (!request.state.final) {
                // Registered before sending and removed when the reply arrives. Each callback runs
                // on the client's handler.
                client.connector.onCallbacks(request.id) { callback -> client.handler.post { onCallback(request, callback) } }
                client.connector.send(id, request.id, extras) { reply ->
                    client.connector.onCallbacks(request.id, null)
                    // A null reply means the message was not sent, so the request fails as
                    // disconnected.
                    if (reply == null) {
                        finish(request, null, ClientFailure(ClientConnector.CODE_DISCONNECTED, message = "not sent", requestId = request.id))
                    } else {
                        // A reply that cannot be made a result fails the request, unless it carries a failure itself.
                        val result = runCatching { decode(request.action, reply.extras) }
                        // A failure carried by the reply wins over one thrown by decode.
                        val replyFailure = SessionCodec.failureOf(reply, result.getOrNull(), request.requestCode)
                                ?: result.exceptionOrNull()?.let { Errors.failureOf(it) }
                        (result.getOrNull() as? ChunkedList<*>)?.let { request.chunkEnd = it.chunk.start + it.size }
                        // The next chunk starts after this one: a chunk at 20 with 10 items sets
                        // chunkEnd to 30. Any failure drops the result.
                        finish(request, if (replyFailure == null) result.getOrNull() else null, replyFailure)
                    }
                }
            }
        }
    }

    /**
     * A callback of the payment app during [request]: by default only processing updates, passed to a
     * [ProcessingAction] that asked for them.
     */
    protected open fun onCallback(request: SessionRequest<A>, callback: SessionCodec.Envelope) {
        if (callback.id == SessionCodec.ON_PROCESSING) {
            (request.action as? ProcessingAction<*>)?.takeIf { it.processingUpdates }
                    ?.onProcessing(request, callback.extras?.getString(SessionCodec.UPDATE) ?: "")
        }
    }

    /**
     * The answer the payment app's [callback] awaits: [encode] makes its payload of the value given. Only the
     * first answer is sent, and none once the request is finished, but from the handler told of its abort.
     */
    protected fun <T> awaitAnswer(request: SessionRequest<A>, callback: SessionCodec.Envelope, encode: (T?) -> PersistableBundle?): Action.Callback<T> =
            object : Action.Callback<T> {
                override fun invoke(request: Request, value: T?): Boolean = answer(request) { encode(value) to null }

                override fun fail(request: Request, failure: Failure): Boolean = answer(request) { null to failure }

                private fun answer(answered: Request, payload: () -> Pair<PersistableBundle?, Failure?>): Boolean {
                    // Answers only for its own request, and only while it is the awaited answer. A
                    // later awaitAnswer or finish makes this return false.
                    if (answered !== request || request.awaited !== this) return false
                    // Cleared before the payload is made, so an encoder that throws cannot let a
                    // second answer through.
                    request.awaited = null
                    val (extras, failure) = try {
                        payload()
                    } catch (e: Exception) {
                        // An encoder that throws makes the answer this failure instead.
                        null to Errors.failureOf(e)
                    }
                    client.connector.answer(callback, extras, failure)
                    return true
                }
            }.also { request.awaited = it }

    /**
     * Aborts [request] unless it is finished: its action gets the failure, and a callback of the payment app
     * that waits for an answer is failed, after [onAbort] (else the action, when it handles aborts) is told.
     */
    internal fun abort(request: SessionRequest<A>, detailedCode: Int, reason: String?, quick: Boolean, onAbort: RequestHandlerOnAbort?): Boolean {
        // Recorded even for a finished request, which is not aborted again.
        request.abortAttempted = System.currentTimeMillis()
        if (request.state.final) return false
        val failure = ClientFailure(CODE_ABORTED, detailedCode, reason ?: "aborted", requestId = request.id, requestCode = request.requestCode)
        request.aborted = if (quick) RequestHandlerOnAbort.Aborted.GRANTED_QUICK else RequestHandlerOnAbort.Aborted.GRANTED
        // Taken before finish clears it, so it can be answered after the abort handler.
        val awaited = request.awaited
        finish(request, null, failure, RequestState.ABORTED)
        if (awaited != null) {
            // The caller's handler, else the action's, else the client's.
            val handler = onAbort ?: request.action as? RequestHandlerOnAbort ?: client.clientOptions.requestHandler()
            client.handler.post {
                // Answerable again only while the handler runs: finish cleared it, so nothing else answers.
                request.awaited = awaited
                try {
                    handler?.onAbort(request, request.aborted!!, failure, awaited)
                } finally {
                    // Runs even if the handler throws. If the handler already answered, this
                    // returns false and sends nothing.
                    awaited.fail(request, failure)
                }
            }
        }
        return true
    }

    private fun finish(request: SessionRequest<A>, result: Any?, failure: Failure?, state: RequestState? = null) {
        // Only the first finish counts. Later results and failures are dropped.
        if (request.state.final) return
        request.state = state ?: if (failure == null) RequestState.SUCCEEDED else RequestState.FAILED
        // Cleared at once, so after this only abort's posted handler can answer.
        request.awaited = null
        client.connector.onCallbacks(request.id, null)
        client.handler.post {
            // What the action's callbacks throw (a failure handler that escalates, a suspended call already
            // cancelled) is logged, not thrown on the client's handler.
            try {
                @Suppress("UNCHECKED_CAST")
                (request.action as Action<Any?>).onResult(request, result, failure)
            } catch (e: Exception) {
                log.err(e, "Action failed on result: %s", request)
            }
            // Unless the action asked for the next chunk of its list.
            if (request.state.final) (request.action as? RequestHandlerOnFinal ?: client.clientOptions.requestHandler())
                    ?.onFinal(this, request.requestCode, request, failure ?: result)
        }
    }

    /**
     * Aborts and returns the requests not finished yet.
     */
    internal fun disposePending(): List<Request> = requests.values.filter { !it.state.final }.onEach {
        // A quick abort with detailed code 0. The list holds the requests unfinished at the time
        // of the call.
        abort(it, 0, "client disposed", true, null)
    }

}
