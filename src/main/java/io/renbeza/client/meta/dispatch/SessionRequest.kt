/*
 * Tracks one action sent through a SessionManager: its id, timestamps, state and abort outcome.
 * Calls to process, abort and processChunk go straight to the manager together with this request.
 * The state, the abort fields, the awaited callback and chunkEnd have internal setters, so only
 * code in this module moves the request along. Once the state is final, immutable() turns true and
 * duration stops growing.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.ChunkedList
import io.renbeza.client.Logger
import io.renbeza.client.MustRemainInBackground
import io.renbeza.client.OutputType
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestOptions
import io.renbeza.client.RequestState
import java.util.UUID

/**
 * A request of [action] made by a [SessionManager]; sent once [process] is called.
 */
class SessionRequest<A : Action<*>>(
        override val manager: SessionManager<A>,
        override val action: A,
        override val requestCode: Long?
) : Request {

    /**
     * A fresh random UUID per request; the options and transactionRequestId reuse it, so all three
     * agree.
     */
    override val id: String = UUID.randomUUID().toString()

    override val options = SessionRequestOptions(id)

    override val created: Long = System.currentTimeMillis()

    override var updated: Long = created
        private set

    override var processed: Long? = null
        private set

    override var state: RequestState = RequestState.CREATED
        /**
         * Every change restamps updated, and entering PROCESSING again overwrites processed, so
         * duration then counts from the latest start.
         */
        internal set(value) {
            field = value
            updated = System.currentTimeMillis()
            if (value == RequestState.PROCESSING) processed = updated
        }

    override var abortAttempted: Long? = null
        internal set

    override var aborted: RequestHandlerOnAbort.Aborted? = null
        internal set

    /**
     * The callback of the payment app that waits for this request's answer, if any.
     */
    internal var awaited: Action.Callback<*>? = null

    /**
     * Null until processing starts. For example, processed at 1000 and final at 1600 gives 600,
     * while a running request is measured against the current time.
     */
    override val duration: Long? get() = processed?.let { (if (state.final) updated else System.currentTimeMillis()) - it }

    /**
     * Throws while the manager reports no capabilities, rather than returning a default.
     */
    override val capabilities: Capabilities
        get() = manager.capabilities ?: throw IllegalStateException("not connected: $this")

    override val log: Logger get() = manager.log

    override val dispatchingCallback: Int? get() = null

    override val readOnly: Boolean get() = false

    override val mustRemainInBackground: Boolean get() = action is MustRemainInBackground

    override val transactionRequestId: String get() = id

    override fun immutable(): Boolean = state.final

    override fun process(): Boolean = manager.process(this)

    override fun abort(detailedCode: Int, reason: String?, quick: Boolean, onAbort: RequestHandlerOnAbort?): Boolean =
            manager.abort(this, detailedCode, reason, quick, onAbort)

    /**
     * The index after the last item received of a list that comes in chunks.
     */
    internal var chunkEnd = 0

    override fun processChunk(current: ChunkedList.Chunk): Boolean = manager.processChunk(this, current)

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException only where
     * the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : RequestOptions> options(): T = options as T

    @Suppress("UNCHECKED_CAST")
    override fun <R, T : Action<R>> action(): T = action as T

    /**
     * Alternate, index, logLevel and tag are ignored; the output has the same four entries for
     * every call.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
            type.outputFrom(this, mapOf("id" to id, "requestCode" to requestCode, "state" to state.name, "action" to action.toString()))

    override fun toString() = "Request[$id; ${state.name}; ${requestCode ?: "-"}]"

}
