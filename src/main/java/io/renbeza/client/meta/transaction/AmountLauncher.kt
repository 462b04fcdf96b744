/*
 * Delivers an Amount to the LoyaltyTransaction held by a ManagedRequest as a queued no-argument
 * task. invoke takes a callback id, then either passes the work to ThreadLauncher or runs it on
 * the calling thread, depending on the current handler. Both paths only warn about a disposed
 * request unless the id is 110. Otherwise they record the id on the request, call onAmount, and
 * finish with a StatRecord and RenbezaState.raise, reading any parked error back in the finally
 * block.
 */
package io.renbeza.client.meta.transaction

import android.util.Log
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.meta.dispatch.CallbackIdHelper
import io.renbeza.client.meta.dispatch.ClientRegistry
import io.renbeza.client.meta.dispatch.DisposableHandler
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.dispatch.RenbezaState
import io.renbeza.client.meta.dispatch.StatRecord
import io.renbeza.client.meta.dispatch.StatsRegistry
import io.renbeza.client.meta.dispatch.withAppSwitchFrame
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.util.ThreadLauncher
import io.renbeza.client.meta.util.isDisposed
import io.renbeza.client.transaction.LoyaltyTransaction

/**
 * Keeps the request, token, callback and envelope until invoke runs.
 */
class AmountLauncher(
    private val request: ManagedRequest,
    private val token: LoyaltyToken,
    private val callback: ResponseCallback<Amount>,
    private val envelope: Envelope
) : Function0<Unit> {
    override fun invoke() {
        // A request whose info value is not a LoyaltyTransaction fails here with
        // ClassCastException, before nextCallbackId is called.
        val transaction = request.info.value as LoyaltyTransaction
        // A null id stops dispatch with an IllegalStateException passed through
        // withAppSwitchFrame.
        val id = RenbezaState.resolveCallbackId(RenbezaState.nextCallbackId(), null)
            ?: throw IllegalStateException("!callback", null).withAppSwitchFrame(ClientRegistry.instance.client)
        val callbackName = CallbackIdHelper.format(id, true)
        val __thread = RenbezaState.handler
        val __immediate = RenbezaState.isOnThread(__thread)
        // __dispatch is true when the caller is off the handler's thread, and it is stored in the
        // StatRecord.
        val __dispatch = !__immediate
        val __threaded = if (__thread is DisposableHandler) __thread else null
        // Runs on a named thread unless the handler turns thread naming off
        if (__threaded == null || __threaded.threadNaming) {
            val __taskId = "$id-${request.requestId}"
            // For id 7 and requestId 42 the task id is 7-42. A handler named ui, reached from
            // another thread, gives the name ui!, and a handler that is not a DisposableHandler
            // gives renbeza-thread.
            val __taskName = (__threaded?.name ?: "renbeza-thread") + if (__immediate) "" else "!"
            ThreadLauncher.launch(__taskId, __taskName) {
                // This is read inside the block, so the disposed flag reflects the moment the
                // block runs.
                val __disposed = request.isDisposed(false)
                // Callback 110 is still delivered after the request is disposed
                if (__disposed && id != 110) {
                    val logger = RenbezaState.loggerOf()
                    if (logger != null && logger.isLoggable(Log.WARN)) {
                        val __text = request.toString()
                        // The exception is only a log payload and is never thrown; a null result
                        // writes nothing.
                        val message = logger.logOnce(
                            IllegalStateException("!dispatch: $callbackName ~ ${request.id ?: __text}", null)
                                .withAppSwitchFrame(RenbezaState.client),
                            "Cannot dispatch, disposed: %s ~ %s", callbackName, __text
                        )
                        if (message is LogMessage) {
                            logger.log(logger.tag, Log.WARN, message)
                        } else if (message != null) {
                            logger.logFormat(logger.tag, Log.WARN, message)
                        }
                    }
                } else {
                    request.idCodes?.add(id)
                    // The timestamp is taken before onAmount, so the StatRecord marks when the
                    // callback started.
                    val __ts = System.currentTimeMillis()
                    try {
                        transaction.onAmount(request, token, callback.amountFor(envelope))
                    } catch (t: Throwable) {
                        // Any Throwable is parked instead of rethrown, so the finally block can
                        // record it before raise.
                        RenbezaState.setPendingStatic(t to false)
                    } finally {
                        val (__exc, __failed) = RenbezaState.takePendingFailure()
                        val __stat = StatRecord(id, __ts, "exec", RenbezaState.isResumed(), __dispatch, __disposed, __exc)
                        // The id is removed from the request's stats, and the record is added to
                        // the handler's execStats if there is one, before raise sees the parked
                        // failure.
                        StatsRegistry.statsOf(request, __stat).remove(id)
                        __threaded?.execStats?.record(__stat)
                        RenbezaState.raise(id, __exc, __failed)
                    }
                }
            }
            return
        }
        // This is the inline path, used when thread naming is off: the same steps run on the
        // caller's thread before invoke returns.
        val __disposed = request.isDisposed(false)
        if (__disposed && id != 110) {
            val logger = RenbezaState.loggerOf()
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val __text = request.toString()
                val message = logger.logOnce(
                    IllegalStateException("!dispatch: $callbackName ~ ${request.id ?: __text}", null)
                        .withAppSwitchFrame(RenbezaState.client),
                    "Cannot dispatch, disposed: %s ~ %s", callbackName, __text
                )
                if (message is LogMessage) {
                    logger.log(logger.tag, Log.WARN, message)
                } else if (message != null) {
                    logger.logFormat(logger.tag, Log.WARN, message)
                }
            }
        } else {
            request.idCodes?.add(id)
            val __ts = System.currentTimeMillis()
            try {
                transaction.onAmount(request, token, callback.amountFor(envelope))
            } catch (t: Throwable) {
                RenbezaState.setPendingStatic(t to false)
            } finally {
                val (__exc, __failed) = RenbezaState.takePendingFailure()
                val __stat = StatRecord(id, __ts, "exec", RenbezaState.isResumed(), __dispatch, __disposed, __exc)
                StatsRegistry.statsOf(request, __stat).remove(id)
                __threaded?.execStats?.record(__stat)
                RenbezaState.raise(id, __exc, __failed)
            }
        }
    }
}
