/*
 * Request constants and small helpers for the dispatch layer. resultCodeOf maps a request's
 * completion and a message id to one of four codes, and the three wrappers feed it from an
 * Envelope or a state id. sendRequest and toRequestManager require every Manager passed in to be a
 * RequestProcessor. withLock runs a block while holding a ReentrantLock.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.meta.codec.ResponseCodes2
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.util.describe
import java.util.concurrent.locks.ReentrantLock

object RequestUtils {

    const val STATE_PENDING = 0
    const val STATE_ACTIVE = 1
    const val STATE_DONE = 2
    const val STATE_FAILED = 3

    const val CODE_4 = 4

    const val CODE_5 = 5
    const val CODE_6 = 6
    const val CODE_7 = 7

    const val KIND_0 = 0
    const val KIND_1 = 1
    const val KIND_2 = 2
    const val KIND_3 = 3

    const val MAX_ACTION_CODE = 64


    const val RETRY_LIMIT = 3

    /**
     * Five minutes plus five seconds, which is 305000 ms.
     */
    const val TIMEOUT_MILLIS = 300 * 1000L + 5000

    const val PRIORITY_0 = 0
    const val PRIORITY_1 = 1
    const val PRIORITY_2 = 2
    const val PRIORITY_4 = 4
    const val PRIORITY_12 = 12


    fun resultCodeOf(request: ManagedRequest?, messageId: MessageId?, response: Boolean): Int {
        // The first branch needs both a request that is not complete (null counts as not complete)
        // and an id other than code200. A null request with a null id gives 4, or 5 for a
        // response; a complete request or a code200 id gives 6, or 7 for a response.
        return if (request?.state?.complete != true && (messageId?.value != ResponseCodes2.code200)) {
            if (response) CODE_5 else CODE_4
        } else {
            if (response) CODE_7 else CODE_6
        }
    }

    fun resultCodeOfMessage(request: ManagedRequest?, message: Envelope, isResponse: Boolean): Int {
        return resultCodeOf(request, message.id, isResponse)
    }

    internal fun messageResultCode(request: ManagedRequest?, message: Envelope, response: Boolean): Int {
        return resultCodeOf(request, message.id, response)
    }

    internal fun stateResultCode(request: ManagedRequest?, state: MessageId?, isResponse: Boolean): Int {
        return resultCodeOf(request, state, isResponse)
    }

    fun <A : Action<*>> sendRequest(manager: Manager<A>, action: A, requestCode: Long?, callback: CallerCallback<Request>?): Boolean {
        // The unchecked cast throws ClassCastException when manager is not a RequestProcessor;
        // otherwise the result of its dispatch is returned.
        return (manager as RequestProcessor<A>).dispatch(callback, action, requestCode)
    }

    internal fun <A : Action<*>> Manager<A>.toRequestManager(): RequestProcessor<A> {
        return this as RequestProcessor<A>
    }

    internal fun Action<*>.describeAction(name: String, requestCode: Long?, payload: String? = null): String {
        return describe(this, CallbackDispatchers.current().toThis(name), null, arrayOf(requestCode, payload), false)
    }

    fun <T> withLock(lock: ReentrantLock, block: () -> T): T {
        // Locking before try and unlocking in finally releases the lock even when block throws.
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }

    fun isValidAction(code: Int): Boolean {
        // Any code up to and including 110 passes.
        return code <= 110
    }

}
