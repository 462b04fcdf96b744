package io.renbeza.client.meta.dispatch

import io.renbeza.client.AbortException
import io.renbeza.client.Action
import io.renbeza.client.ChunkedUtil
import io.renbeza.client.ClientUtil
import io.renbeza.client.Failure
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.Tier
import io.renbeza.client.meta.logging2.Logger2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resumeWithException

/**
 * Bridges callback results into a suspended caller: at most one continuation and one request are
 * held, and both are dropped by clear once the action finishes.
 */
internal open class SuspendAction<R>: Action<R>, RequestHandler {

    @JvmField
    var log: Logger2? = null
    @JvmField
    var continuation: CancellableContinuation<R>? = null
    @JvmField
    var request: Request? = null

    open fun clear() {
        this.continuation = null
        this.request = null
    }

    final override fun onRequest(request: Request) {
        this.request = request
    }

    internal val alive: Boolean
        get() = continuation?.isActive == true

    override fun onSuccess(request: Request, result: R) {
        if (alive) {
            // If the caller cancels between the alive check and the resume, the result is dropped
            // and only logged.
            continuation?.resume(result) {
                log?.logAt(5, it, "Client cancelled before result available: %s -> %s: %s", request, result, this)
                clear()
            }
        }
        // Runs on every path, so the continuation and request are released even when nothing was
        // resumed.
        clear()
    }

    internal fun onFailure(request: Request, failure: Failure) {
        try {
            val ex = failure.asFailureException(request)
            if (alive) {
                // Without a continuation to resume, the failure is thrown instead
                continuation?.resumeWithException(ex) ?: throw ex
            } else {
                // With no live continuation, the failure reaches the caller of onFailure as an
                // exception.
                throw ex
            }
        } finally {
            clear()
        }
    }

    internal fun init(processor: RequestDispatcher<*>, continuation: CancellableContinuation<R>): SuspendAction<R> = apply {
        this.log = processor.log
        this.continuation = continuation
        continuation.invokeOnCancellation { ex ->
            val mr = request as ManagedRequest?
            log?.logAt(5, ex, "Client cancelled job: %s -> %s: %s", mr ?: "no request", continuation, this@SuspendAction)
            val reason = "pos app cancelled: $continuation - ${this@SuspendAction}"
            var logReason = true
            var readOnly = false
            // A null cause maps to -3 with no message, a non-abort exception to -2 with its own
            // message, and an AbortException keeps its detailed code, reason and abort hook.
            val (code, message, onAbort) = when (ex) {
                null -> Triple<Int, String?, RequestHandlerOnAbort?>(-3, null, null)
                is AbortException -> {
                    // A quick flag on the exception wins; otherwise the request's own read-only
                    // flag, and failing that, whether it still has something pending.
                    readOnly = ex.quick ?: mr?.readOnly ?: (mr?.pending != null)
                    Triple(ex.detailedCode, ex.reason, ex.onAbort)
                }
                else -> Triple(-2, ex.message, null)
            }
            // The reason is only passed on when the request did not take the abort
            if (mr != null) {
                // When no message is given, the abort text is built from the code and reason, e.g.
                // "-2 - pos app cancelled: ...".
                if (mr.doAbort(code, message ?: "$code - $reason", false, readOnly, onAbort)) logReason = false
            } else {
                this@SuspendAction.log?.logAt(5, "Pos app cancelled job before request available, ignoring: %d - %s: %s", code, message, this@SuspendAction)
            }
            clear()
            if (logReason) processor.logReason(reason)
        }
    }

    fun Action.Callback<*>.fail(request: Request, code: Int, reason: Any?, origin: Tier = Tier.REMOTE): Boolean
            = (this as ResponseCallback<*>).fail(request, code, null, reason, origin)

    fun Action.Callback<*>.failWith(request: Request, failure: Failure): Boolean
            = (this as ResponseCallback<*>).failWith(request, failure)

    internal inline fun <reified T> callAwaitingCallbackMethod(request: Request, chunkable: Any? = null, response: Action.Callback<T>, noinline block: suspend () -> T) {
        (response as ResponseCallback<T>).run {
            if (alive) {
                continuation?.context?.let {
                    // The block runs in the suspended caller's context, so cancelling the caller
                    // also cancels the block.
                    CoroutineScope(it).launch {
                        val outcome = try {
                            ClientUtil.outcomeOf(T::class.java, block(), null)
                        } catch (e: Throwable) {
                            OutcomeFactory.failureOf(cause = e)
                        }
                        when {
                            outcome.failure != null -> failWith(request, outcome.failure)
                            // An empty result on a chunked call moves to the next chunk; when
                            // there is none, or the last chunk is done, the request is aborted
                            // with -5.
                            outcome.result == null && chunkable != null -> {
                                val chunk = ChunkedUtil.chunk(chunkable)
                                if (chunk != null && !chunk.last) processChunk(chunk) else abort(request, -5, "no more chunks")
                            }
                            else -> invoke(request, outcome.result as T)
                        }
                    }
                }
            } else {
                // Reported as a local failure with code 330 instead of launching on a cancelled or
                // finished continuation.
                fail(request, 330, reason = "scope not alive", origin = Tier.LOCAL)
            }
        }
    }

    fun stringify(name: String, payload: String? = null) = ContinuationCallers.callContinuationContext(this, name, request?.requestCode, payload)

}
