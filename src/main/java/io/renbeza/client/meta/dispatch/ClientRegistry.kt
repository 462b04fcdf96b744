/*
 * Runs a target-apps call, and then any failure it causes, through a callback dispatcher. Each one
 * either runs inline on the current RenbezaHandler or runs on a newly launched named thread.
 * OnTargetsTask makes the first attempt. If anything it throws is caught, the same dispatch steps
 * run a second time to pass that failure to the caller's callback, either inline or through
 * FailureDispatch. Every inline run marks its callback id pending, times the call, records a
 * CallbackEvent with the handler and with the owner when the owner is a CallbackOwner, and then
 * hands any captured exec failure to dispatcher.raise. HandlerProvider takes the handler from a
 * scope's client manager, with a fallback.
 */
package io.renbeza.client.meta.dispatch

import android.content.Context
import android.os.Handler
import android.util.Log
import io.renbeza.client.CallerCallback
import io.renbeza.client.Client
import io.renbeza.client.Entity
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.logging2.LogMessage2
import io.renbeza.client.meta.util.isDisposed
import io.renbeza.client.meta.util.launchThread
import kotlin.jvm.internal.Ref

/**
 * Runs [RenbezaOnTargetApps.onTargets] through the callback dispatcher. Any failure while doing so is logged and
 * then reported to [callback], again through the dispatcher.
 */
class OnTargetsTask(
    private val apps: RenbezaOnTargetApps,
    private val context: Context,
    private val targets: Set<RenbezaTargetApp>,
    private val label: String,
    private val handlerProvider: (ClientScope) -> Handler,
    private val callback: CallerCallback<Client>
) : () -> Unit {

    /**
     * Nothing happens when ClientRegistry.instance is null. Otherwise, whatever the first pass
     * throws is stored in failure, and the second pass below delivers it to callback.
     */
    override fun invoke() {
        val dispatcher = CallbackDispatcher
        val owner = ClientRegistry.instance
        // failure stays null unless the first pass throws, and only a non-null value starts the
        // second pass.
        var failure: Throwable? = null
        if (owner != null) {
            try {
                // A null result becomes an IllegalStateException with the owner's scope attached.
                // Because this line is inside the try, that exception is caught below and reported
                // to callback like any other failure.
                val callbackId = dispatcher.callbackId(dispatcher.currentCallbackId(), null)
                    ?: throw attachContext(IllegalStateException("!callback", null), owner.scope())
                val name = CallbackNames.of(callbackId, true)
                val handler = dispatcher.currentHandler()
                val onThread = dispatcher.isCurrentThread(handler)
                // switched is true when the current thread is not the handler's thread. It is
                // stored in every CallbackEvent and passed on to the threaded dispatch.
                val switched = !onThread
                val renbezaHandler = handler as? RenbezaHandler
                val callbackOwner = owner as? CallbackOwner
                // The task runs inline only on a RenbezaHandler without thread naming. Any other
                // handler, or none, makes it run on a newly launched thread.
                if (renbezaHandler != null && !renbezaHandler.threadNaming) {
                    val disposed = isDisposed(owner, false)
                    // Callback 110 is still dispatched when the owner is disposed.
                    if (disposed && callbackId != 110) {
                        // In this branch apps.onTargets is not called and callback is not told
                        // anything. A warning is built only when a logger exists and level 5 is
                        // enabled.
                        val logger = dispatcher.logger
                        if (logger != null && logger.isEnabled(5)) {
                            val ownerText = owner.toString()
                            val id = callbackOwner?.id ?: ownerText
                            val message = logger.message(
                                attachContext(IllegalStateException("!dispatch: $name ~ $id", null), dispatcher.scope),
                                "Cannot dispatch, disposed: %s ~ %s", name, ownerText
                            )
                            // logger.message may return a LogMessage2, some other message, or
                            // null, and nothing is written for null.
                            if (message is LogMessage2) {
                                logger.write(logger.tag, Log.WARN, message)
                            } else if (message != null) {
                                logger.writeFormat(logger.tag, Log.WARN, message)
                            }
                        }
                    } else {
                        // The id is added here and removed in the finally, so while the call runs
                        // it is listed as pending for this owner.
                        callbackOwner?.pendingCallbacks?.add(callbackId)
                        val startTime = System.currentTimeMillis()
                        try {
                            try {
                                // done starts as a fresh flag for each call and is handed to
                                // OnTargetsCallback; this method never reads it.
                                val done = Ref.BooleanRef()
                                apps.onTargets(
                                    context, targets,
                                    OnTargetsCallback(owner, done, apps, label, targets, handlerProvider, callback)
                                )
                            } catch (e: Throwable) {
                                // Exceptions from onTargets are not rethrown here. They are stored
                                // with false, so the finally still records the event and passes
                                // the failure to raise.
                                dispatcher._assignExecFailure(e to false)
                            }
                        } finally {
                            // _takeExecFailure returns the stored failure together with a
                            // resolving flag, which go into the event and into raise.
                            val (execFailure, isResolving) = dispatcher._takeExecFailure()
                            val event = CallbackEvent(
                                callbackId, startTime, "exec", dispatcher.isResumed(), switched, disposed, execFailure
                            )
                            if (callbackOwner != null) {
                                callbackOwner.callbackStats.add(event)
                                callbackOwner.pendingCallbacks.remove(callbackId)
                            }
                            renbezaHandler.execStats.add(event)
                            dispatcher.raise(callbackId, execFailure, isResolving)
                        }
                    }
                } else {
                    // Example: callback id 42 with owner serial 7 gives thread id "42-7", and
                    // without a CallbackOwner it is just "42".
                    val threadId = if (callbackOwner == null) callbackId.toString() else "$callbackId-${callbackOwner.serial}"
                    val threadName = renbezaHandler?.name ?: "renbeza-thread"
                    // The "!" suffix marks a thread started from off the handler's thread, e.g.
                    // "renbeza-thread!".
                    launchThread(
                        threadId, threadName + (if (!onThread) "!" else ""),
                        block = OnTargetsDispatch(
                            owner, callbackId, callbackOwner, switched, renbezaHandler, name,
                            apps, context, targets, label, handlerProvider, callback
                        )
                    )
                }
            } catch (e: Throwable) {
                // This catches everything thrown in the block above, including the
                // missing-callback-id exception, so a failure while scheduling is reported instead
                // of escaping.
                failure = e
                // When CallbackNames.of(null) yields a name, the log text reads "<name> ->
                // <owner>"; otherwise it is only the owner's text.
                val current = CallbackNames.of(null)
                val description = if (current == null) owner.toString() else "$current -> $owner"
                val suppressedLogger: TaggedLogger? = dispatcher.logger
                suppressedLogger?.log(Log.ERROR, e, "Suppressed %s callback %s: %s", Entity.POS, describeFailure(e), description)
            }
        }
        // The owner is read again here, so if ClientRegistry.instance has become null the failure
        // is dropped without a report.
        if (failure != null) {
            val failureOwner = ClientRegistry.instance
            if (failureOwner != null) {
                // Here the default is 0 rather than null, and unlike the first pass this throw
                // sits outside any try, so a missing id propagates out of invoke.
                val callbackId = dispatcher.callbackId(dispatcher.currentCallbackId(), 0)
                    ?: throw attachContext(IllegalStateException("!callback", null), failureOwner.scope())
                val name = CallbackNames.of(callbackId, true)
                val handler = dispatcher.currentHandler()
                val onThread = dispatcher.isCurrentThread(handler)
                val switched = !onThread
                val renbezaHandler = handler as? RenbezaHandler
                val callbackOwner = failureOwner as? CallbackOwner
                if (renbezaHandler != null && !renbezaHandler.threadNaming) {
                    val disposed = isDisposed(failureOwner, false)
                    if (disposed && callbackId != 110) {
                        val logger = dispatcher.logger
                        if (logger != null && logger.isEnabled(5)) {
                            val ownerText = failureOwner.toString()
                            val id = callbackOwner?.id ?: ownerText
                            val message = logger.message(
                                attachContext(IllegalStateException("!dispatch: $name ~ $id", null), dispatcher.scope),
                                "Cannot dispatch, disposed: %s ~ %s", name, ownerText
                            )
                            if (message is LogMessage2) {
                                logger.write(logger.tag, Log.WARN, message)
                            } else if (message != null) {
                                logger.writeFormat(logger.tag, Log.WARN, message)
                            }
                        }
                    } else {
                        callbackOwner?.pendingCallbacks?.add(callbackId)
                        val startTime = System.currentTimeMillis()
                        try {
                            try {
                                // On the failure path the callback gets a null result and the
                                // failure wrapped by FailureException2.fromReasonWith.
                                callback.invoke(null, FailureException2.fromReasonWith(failure))
                            } catch (e: Throwable) {
                                dispatcher._assignExecFailure(e to false)
                            }
                        } finally {
                            // As in the first pass, anything the callback threw is taken here and
                            // still recorded and raised after the stats are updated.
                            val (execFailure, isResolving) = dispatcher._takeExecFailure()
                            val event = CallbackEvent(
                                callbackId, startTime, "exec", dispatcher.isResumed(), switched, disposed, execFailure
                            )
                            if (callbackOwner != null) {
                                recordExec(callbackOwner, event).remove(callbackId)
                            }
                            renbezaHandler.execStats.add(event)
                            dispatcher.raise(callbackId, execFailure, isResolving)
                        }
                    }
                } else {
                    val threadId = if (callbackOwner == null) callbackId.toString() else "$callbackId-${callbackOwner.serial}"
                    val threadName = renbezaHandler?.name ?: "renbeza-thread"
                    // This uses the same thread id and "!" naming as the first pass, and
                    // FailureDispatch repeats the disposal check once it runs on the new thread.
                    launchThread(
                        threadId, threadName + (if (!onThread) "!" else ""),
                        block = FailureDispatch(failureOwner, callbackId, callbackOwner, switched, renbezaHandler, name, callback, failure)
                    )
                }
            }
        }
    }
}

/**
 * Reports [failure] to [callback] on a dispatcher thread, for callbacks that could not be run on the current handler.
 */
class FailureDispatch(
    private val owner: ClientRegistry,
    private val callbackId: Int,
    private val callbackOwner: CallbackOwner?,
    private val switched: Boolean,
    private val renbezaHandler: RenbezaHandler?,
    private val name: String,
    private val callback: CallerCallback<Client>,
    private val failure: Throwable
) : () -> Unit {

    /**
     * Disposal is checked when the launched thread runs, not when it was scheduled, so an owner
     * disposed in between is still caught.
     */
    override fun invoke() {
        val disposed = isDisposed(owner, false)
        // Apart from callback 110, a disposed owner gets a warning at most, and callback is never
        // invoked.
        if (disposed && callbackId != 110) {
            val dispatcher = CallbackDispatcher
            val logger = dispatcher.logger
            if (logger != null && logger.isEnabled(5)) {
                val ownerText = owner.toString()
                val id = callbackOwner?.id ?: ownerText
                val message = logger.message(
                    attachContext(IllegalStateException("!dispatch: $name ~ $id", null), dispatcher.scope),
                    "Cannot dispatch, disposed: %s ~ %s", name, ownerText
                )
                // After a LogMessage2 is written, the method returns at once, which has the same
                // effect as reaching the return after the block.
                if (message is LogMessage2) {
                    logger.write(logger.tag, Log.WARN, message)
                    return
                }
                if (message != null) {
                    logger.writeFormat(logger.tag, Log.WARN, message)
                }
            }
            return
        }
        // The pending mark lasts only until the finally, where the id is removed from what
        // recordExec returns for this owner.
        callbackOwner?.pendingCallbacks?.add(callbackId)
        val startTime = System.currentTimeMillis()
        try {
            try {
                callback.invoke(null, FailureException2.fromReasonWith(failure))
            } catch (e: Throwable) {
                // An exception from callback is stored for the finally instead of ending the
                // thread, so the event is still recorded and raised.
                CallbackDispatcher._assignExecFailure(e to false)
            }
        } finally {
            val dispatcher = CallbackDispatcher
            val (execFailure, isResolving) = dispatcher._takeExecFailure()
            val event = CallbackEvent(callbackId, startTime, "exec", dispatcher.isResumed(), switched, disposed, execFailure)
            if (callbackOwner != null) {
                recordExec(callbackOwner, event).remove(callbackId)
            }
            // renbezaHandler may be null here, because this runs for handlers that are not
            // RenbezaHandler, so its stats are skipped then.
            renbezaHandler?.execStats?.add(event)
            // raise gets the same failure and resolving flag that went into the event, after the
            // stats are recorded.
            dispatcher.raise(callbackId, execFailure, isResolving)
        }
    }
}

/**
 * Picks the client manager's handler of a scope, falling back to [fallback] when there is none.
 */
class HandlerProvider(private val fallback: Handler) : (ClientScope?) -> Handler {

    /**
     * Example: a null scope, a scope without a clientManager, or a manager whose handler is null
     * all yield fallback.
     */
    override fun invoke(scope: ClientScope?): Handler {
        return scope?.clientManager?.handler ?: fallback
    }
}
