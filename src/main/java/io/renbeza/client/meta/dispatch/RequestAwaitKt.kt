/*
 * Connects the callback-based request managers to coroutines. awaitRequestResult suspends, binds
 * the action to the continuation and registers it with the manager, then handles each arriving
 * request only while the action is still alive. The transaction and config helpers convert their
 * managers and follow the same path. deliverSuspendWithDefault runs a suspend block in the
 * awaiting coroutine's context and turns its outcome into a callback success, a callback failure
 * or a move to the next chunk.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.chunk
import io.renbeza.client.outcomeOf
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestHandlerOnRequestOptions
import io.renbeza.client.Tier
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.transaction.RequestHandlerOnTransactionRequestOptions
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.transaction.TransactionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun <R> RequestProcessor<*>.awaitRequestResult(
    action: SuspendAction<R>,
    requestCode: Long?,
    options: RequestHandlerOnRequestOptions?
): R {
    return suspendCancellableCoroutine { continuation ->

        val state = action.init(this@awaitRequestResult, continuation)

        // The manager is cast so that it accepts any action state. The handler given to requestFor
        // runs only while the action is alive, and in that case it calls onRequest, then the
        // option hook, then process, in that order.
        @Suppress("UNCHECKED_CAST")
        (manager as Manager<Action<*>>).requestFor(
            state,
            requestCode,
            object : RequestHandlerOnRequest {
                override fun onRequest(request: Request) {
                    if (action.alive) {
                        action.onRequest(request)
                        options?.onRequestOptions(request, request.options)
                        request.process()
                    }
                }
            },
        )

    }
}

suspend fun <R> RequestProcessor<*>.awaitRequest(
    action: SuspendAction<R>,
    requestCode: Long? = null,
    options: RequestHandlerOnRequestOptions?
): R {
    return awaitRequestResult(
        action,
        requestCode,
        options
    )
}

/**
 * The transaction and config variants each convert their manager with asRequestManager and pass
 * their options, which may be null, unchanged.
 */
suspend fun <A, R> TransactionManager.awaitTransactionAction(
    requestCode: Long?,
    action: A,
    options: RequestHandlerOnTransactionRequestOptions? = null
): R where A : SuspendAction<R>, A : TransactionAction<R> {
    return asRequestManager().awaitRequestResult(
        action,
        requestCode,
        options
    )
}

suspend fun <A, R> ConfigManager.awaitConfigAction(
    requestCode: Long?,
    action: A,
    options: RequestHandlerOnRequestOptions? = null
): R where A : SuspendAction<R>, A : ConfigAction<R> {
    return asRequestManager().awaitRequestResult(
        action,
        requestCode,
        options
    )
}

/**
 * This passes no default, so a null result always goes straight to the callback.
 */
internal inline fun <reified T> Request.deliverSuspend(
    callback: Action.Callback<T>,
    crossinline block: suspend () -> T
) {
    deliverSuspendWithDefault(null, callback, block)
}

internal inline fun <reified T> Request.deliverSuspendWithDefault(
    default: Any?,
    callback: Action.Callback<T>,
    crossinline block: suspend () -> T
) {
    val request = this
    val action = request.action as SuspendAction<*>

    if (action.alive) {
        val continuation = action.continuation
        if (continuation != null) {
            // The new scope shares the awaiting coroutine's context, so the launched block becomes
            // a child of that coroutine's job and runs on its dispatcher.
            val scope = CoroutineScope(continuation.context)
            scope.launch {
                // Any throwable from block or from outcomeOf becomes a failure outcome rather than
                // escaping the launched coroutine.
                val outcome = try {
                    outcomeOf(T::class.java, block(), null)
                } catch (e: Throwable) {
                    OutcomeFactory.outcomeOf(throwable = e)
                }

                val failure = outcome.failure
                if (failure != null) {
                    callback.fail(request, failure)
                } else {
                    // A missing result with a chunked default continues with its next chunk.
                    if (outcome.result == null && default != null) {
                        // For example, if the default has no chunk or its chunk is the last one,
                        // the request aborts with -5. Otherwise that chunk is processed next.
                        val chunk = chunk(default)
                        if (chunk == null || chunk.last) {
                            request.abort(-5, "no more chunks")
                        } else {
                            request.processChunk(chunk)
                        }
                    } else {
                        // A null result with no default is passed to the callback unchanged.
                        callback.invoke(request, outcome.result as T)
                    }
                }
            }
        }
    } else {
        // A dead action fails at once with local code 330, carrying the request's id and code.
        callback.fail(
            request,
            ClientFailure(330, message = "scope not alive", origin = Tier.LOCAL, requestId = request.id, requestCode = request.requestCode),
        )
    }
}
