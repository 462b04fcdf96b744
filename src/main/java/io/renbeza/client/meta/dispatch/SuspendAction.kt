package io.renbeza.client.meta.dispatch

import io.renbeza.client.AbortException
import io.renbeza.client.Action
import io.renbeza.client.chunk
import io.renbeza.client.outcomeOf
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.Tier
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resumeWithException

/**
 * Bridges callback-driven request handling to a suspended coroutine: init stores the continuation
 * and registers a cancellation handler, onRequest records the request, and the success or failure
 * callbacks resume the continuation and then clear both references.
 */
open class SuspendAction<R>: Action<R>, RequestHandler {

    @JvmField
    var log: Logger? = null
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

    /**
     * True only while a continuation is set and still active, so it turns false after clear or
     * cancellation.
     */
    internal val alive: Boolean
        get() = continuation?.isActive == true

    override fun onSuccess(request: Request, result: R) {
        if (alive) {
            // The lambda runs if the coroutine is cancelled before the resumed result is
            // delivered; it logs and clears.
            continuation?.resume(result) {
                log?.invoke(it, "Client cancelled before result available: %s -> %s: %s", request, result, this)
                clear()
            }
        }
        // Clears even when not alive, so a repeated callback finds no continuation to resume.
        clear()
    }

    internal fun onFailure(request: Request, failure: Failure) {
        try {
            val ex = failure.asFailureException(request)
            if (alive) {
                // Without a continuation to resume, the failure is thrown instead
                continuation?.resumeWithException(ex) ?: throw ex
            } else {
                // With no live continuation, the failure reaches the caller as a thrown exception,
                // and the finally block still clears the state.
                throw ex
            }
        } finally {
            clear()
        }
    }

    internal fun init(processor: RequestProcessor<*>, continuation: CancellableContinuation<R>): SuspendAction<R> = apply {
        this.log = processor.manager.log
        this.continuation = continuation
        // On cancellation, the cause is turned into an abort of the recorded request, if one has
        // arrived yet.
        continuation.invokeOnCancellation { ex ->
            val mr = request
            log?.invoke(ex, "Client cancelled job: %s -> %s: %s", mr ?: "no request", continuation, this@SuspendAction)
            val reason = "pos app cancelled: $continuation - ${this@SuspendAction}"
            var logReason = true
            var readOnly = false
            // A null cause gives code -3 and no message. An AbortException supplies its own code,
            // reason and handler, and readOnly falls back from quick to the request's flag and
            // then to false. Any other exception gives -2 with its message, so a null message
            // yields the text "-2 - pos app cancelled: ...".
            val (code, message, onAbort) = when (ex) {
                null -> Triple<Int, String?, RequestHandlerOnAbort?>(-3, null, null)
                is AbortException -> {
                    readOnly = ex.quick ?: mr?.readOnly ?: false
                    Triple(ex.detailedCode, ex.reason, ex.onAbort)
                }
                else -> Triple(-2, ex.message, null)
            }
            // The reason is only passed on when the request did not take the abort
            if (mr != null) {
                if (mr.abort(code, message ?: "$code - $reason", readOnly, onAbort)) logReason = false
            } else {
                this@SuspendAction.log?.invoke("Pos app cancelled job before request available, ignoring: %d - %s: %s", code, message, this@SuspendAction)
            }
            // Clearing after the abort makes later success or failure callbacks see the action as
            // no longer alive.
            clear()
            if (logReason) log?.invoke(reason)
        }
    }

    /**
     * Wraps the code and reason in a ClientFailure tagged with the request's id and code; origin
     * defaults to REMOTE.
     */
    fun Action.Callback<*>.fail(request: Request, code: Int, reason: Any?, origin: Tier = Tier.REMOTE): Boolean
            = fail(request, ClientFailure(code, message = reason?.toString(), origin = origin, requestId = request.id, requestCode = request.requestCode))

    fun Action.Callback<*>.failWith(request: Request, failure: Failure): Boolean
            = fail(request, failure)

    internal inline fun <reified T> callAwaitingCallbackMethod(request: Request, chunkable: Any? = null, response: Action.Callback<T>, noinline block: suspend () -> T) {
        response.run {
            if (alive) {
                // A null continuation yields no context, so nothing is launched.
                continuation?.context?.let {
                    CoroutineScope(it).launch {
                        val outcome = try {
                            outcomeOf(T::class.java, block(), null)
                        } catch (e: Throwable) {
                            // Any throwable from block becomes a failure outcome instead of
                            // escaping the coroutine.
                            OutcomeFactory.outcomeOf(throwable = e)
                        }
                        when {
                            outcome.failure != null -> failWith(request, outcome.failure)
                            // A null result with chunkable data processes the next chunk, or
                            // aborts with -5 when there is none or it is the last.
                            outcome.result == null && chunkable != null -> {
                                val chunk = chunk(chunkable)
                                if (chunk != null && !chunk.last) request.processChunk(chunk) else request.abort(-5, "no more chunks")
                            }
                            else -> invoke(request, outcome.result as T)
                        }
                    }
                }
            } else {
                // The scope is gone, so the callback gets local failure code 330 instead of
                // running block.
                fail(request, 330, reason = "scope not alive", origin = Tier.LOCAL)
            }
        }
    }

    /**
     * Passes the current request's code, which is null before onRequest, along with the name and
     * payload.
     */
    fun stringify(name: String, payload: String? = null) = callAction(name, request?.requestCode, payload)

}
