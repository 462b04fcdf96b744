/*
 * Runs one dispatched callback block, either on the calling thread or, when there is no callback
 * handler or that handler names its threads, inside a launched thread. Both paths take the same
 * steps in the same order: build a "wait" StatRecord, warn when a non-stateful callback is off the
 * handler's thread, add the record to the request and handler wait statistics, then skip the block
 * if the request is disposed and dispatch is not allowed. Otherwise the block runs with
 * Dispatcher.handlerHolder and the callback key set, and both are cleared afterwards. Any pending
 * failure is then passed to Dispatcher.raiseThrowable, and this happens even when the block
 * throws.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.util.Log.WARN
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed
import io.renbeza.client.meta.util.launch

internal class CallbackTask(
    private val handler: Handler,
    private val request: ManagedRequest?,
    private val callbackHandler: CallbackHandler?,
    private val callbackId: Int,
    private val startedAt: Long,
    private val stateful: Boolean,
    private val dispatchAllowed: Boolean,
    private val callbackKey: Int,
    private val block: () -> Unit,
    private val description: String,
) : () -> Unit {

    override fun invoke() {
        val isOnThread = Dispatcher.isOnThread(handler)
        val notOnThread = !isOnThread
        // The flags are computed here, on the calling thread, and passed into invokeOnForked, so
        // the launched path sees the disposal and thread state from the moment of the call, not
        // from when its thread starts.
        val isDisposed = (request).isDisposed(false)

        // without a handler, or with one that names its threads, the callback runs on a launched thread
        if (callbackHandler == null || callbackHandler.threadNaming) {
            return invokeOnForked(request, callbackHandler, callbackId, startedAt, stateful, dispatchAllowed, callbackKey, block, notOnThread, isDisposed)
        }

        // The record uses the startedAt given at construction together with the flags above, and
        // is built before the block runs, so it covers the time spent before execution.
        val stat = StatRecord(callbackId, startedAt, "wait", Dispatcher.isResumed(), notOnThread, isDisposed)

        val log = Dispatcher.loggerOf()
        // The warning is only built for non-stateful callbacks running off the handler's thread,
        // and only when WARN is loggable, so the IllegalStateException is not created otherwise.
        if (log != null && !stateful && isOnThread.not() && log.isLoggable(WARN)) {
            val threadName = Thread.currentThread().name
            val detail = "$handler - $threadName: $description"
            val message = log.messageOnce(IllegalStateException(detail, null).withAppSwitchFrame(Dispatcher.clientOf()), "Dispatch callback on unexpected thread: %s", detail)
            // messageOnce may return a LogMessage, some other value passed to logFormat, or null,
            // which logs nothing.
            if (message is LogMessage) {
                log.logMessage(log.tag, WARN, message)
            } else if (message != null) {
                log.logFormat(log.tag, WARN, message)
            }
        }

        // The wait record is added even when the block is skipped below as disposed.
        request?.waitStats?.add(stat)
        callbackHandler.waitStats.add(stat)

        // Both returns in this branch end the task without running the block; the early return
        // after logMessage has the same effect as the final one.
        if (isDisposed && dispatchAllowed.not()) {
            val fault = Dispatcher.loggerOf()
            if (fault?.isLoggable(WARN) == true) {
                val requestDetail = request?.toString()
                val requestId = request?.id
                val detail = "!callDispatch: $description ~ $requestId"
                val message = fault.messageOnce(IllegalStateException(detail, null).withAppSwitchFrame(Dispatcher.clientOf()),
                    "Cannot call dispatch, disposed: %s ~ %s", description, requestDetail)
                if (message is LogMessage) {
                    fault.logMessage(fault.tag, WARN, message)
                    return
                }
                if (message != null) {
                    fault.logFormat(fault.tag, WARN, message)
                }
            }
            return
        }

        // The handler is set before the callback id is resolved and the block is invoked, so the
        // block runs with both available.
        Dispatcher.handlerHolder.set(handler)
        Dispatcher.resolveCallbackId(callbackId, callbackKey)
        try {
            block.invoke()
        } catch (e: Throwable) {
            // On a throw the holders are cleared and the pending failure is forwarded before the
            // original throwable is rethrown, so state set for this block does not outlive it.
            Dispatcher.handlerHolder.remove()
            Dispatcher.callbackKeyHolderFor().remove()
            val (failure, rethrow) = Dispatcher.takePendingFailure()
            Dispatcher.raiseThrowable(callbackId, failure, rethrow)
            throw e
        }
        Dispatcher.handlerHolder.remove()
        Dispatcher.callbackKeyHolderFor().remove()
        val (failure, rethrow) = Dispatcher.takePendingFailure()
        Dispatcher.raiseThrowable(callbackId, failure, rethrow)
    }

    /**
     * Does the same work as invoke inside launch(). handler and description are still read from
     * fields, while the rest comes from the parameters.
     */
    private fun invokeOnForked(
        request: ManagedRequest?,
        callbackHandler: CallbackHandler?,
        callbackId: Int,
        startedAt: Long,
        stateful: Boolean,
        dispatchAllowed: Boolean,
        callbackKey: Int,
        block: () -> Unit,
        notOnThread: Boolean,
        isDisposed: Boolean,
    ) {
        // For example, callbackId 7 with request.requestId 42 gives "7-42", and with no request it
        // gives "7".
        val label = if (request == null) callbackId.toString() else "$callbackId-${request.requestId}"
        val baseName = callbackHandler?.name ?: "renbeza-thread"
        // A trailing "!" marks a call made off the handler's thread, so handler name "net" becomes
        // "net!".
        val threadLabel = baseName + if (notOnThread) "!" else ""
        launch(label, threadLabel) {
            val stat = StatRecord(callbackId, startedAt, "wait", Dispatcher.isResumed(), notOnThread, isDisposed)

            val log = Dispatcher.loggerOf()
            // notOnThread refers to the caller's thread, while threadName below is the launched
            // thread's name.
            if (log != null && !stateful && notOnThread && log.isLoggable(WARN)) {
                val threadName = Thread.currentThread().name
                val detail = "$handler - $threadName: $description"
                val message = log.messageOnce(IllegalStateException(detail, null).withAppSwitchFrame(Dispatcher.clientOf()), "Dispatch callback on unexpected thread: %s", detail)
                if (message is LogMessage) {
                    log.logMessage(log.tag, WARN, message)
                } else if (message != null) {
                    log.logFormat(log.tag, WARN, message)
                }
            }

            request?.waitStats?.add(stat)
            // callbackHandler can be null on this path, unlike in invoke, hence the safe call.
            callbackHandler?.waitStats?.add(stat)

            if (isDisposed && dispatchAllowed.not()) {
                val fault = Dispatcher.loggerOf()
                if (fault?.isLoggable(WARN) == true) {
                    val requestDetail = request?.toString()
                    val requestId = request?.id
                    val detail = "!callDispatch: $description ~ $requestId"
                    val message = fault.messageOnce(IllegalStateException(detail, null).withAppSwitchFrame(Dispatcher.clientOf()),
                        "Cannot call dispatch, disposed: %s ~ %s", description, requestDetail)
                    if (message is LogMessage) {
                        fault.logMessage(fault.tag, WARN, message)
                        return@launch
                    }
                    if (message != null) {
                        fault.logFormat(fault.tag, WARN, message)
                    }
                }
                return@launch
            }

            Dispatcher.handlerHolder.set(handler)
            Dispatcher.resolveCallbackId(callbackId, callbackKey)
            try {
                block.invoke()
            } catch (e: Throwable) {
                Dispatcher.handlerHolder.remove()
                Dispatcher.callbackKeyHolderFor().remove()
                val (failure, rethrow) = Dispatcher.takePendingFailure()
                Dispatcher.raiseThrowable(callbackId, failure, rethrow)
                throw e
            }
            Dispatcher.handlerHolder.remove()
            Dispatcher.callbackKeyHolderFor().remove()
            val (failure, rethrow) = Dispatcher.takePendingFailure()
            Dispatcher.raiseThrowable(callbackId, failure, rethrow)
        }
    }
}
