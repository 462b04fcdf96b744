/*
 * Runs one callback function against a stored callback object, either in place or inside a block
 * given to executeThreadLauncher, and records the outcome. The current callback id and handler
 * come from RenbezaState. Disposed callbacks are skipped with a one-time warning. Otherwise the
 * call's failure is parked as pending, taken back, recorded as a CallbackEvent on the request and
 * handler, and passed to raise. Errors thrown while this runs are caught and logged, and a
 * diagnostic dump follows when debug logging is on.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Entity
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.executeThreadLauncher
import io.renbeza.client.meta.util.isDisposed

class CallbackRunnable(
    private val callbackObject: Any?,
    private val function: (Any) -> Unit,
    private val manager: RenbezaClientManager
) : () -> Unit {

    override fun invoke() = execute()

    @Suppress("SpellCheckingInspection")
    fun execute() {
        val c = callbackObject
        var failure: Throwable? = null
        // A null callback object means nothing runs and nothing is logged.
        if (c != null) {
            try {
                // A missing callback id aborts the run; the outer catch logs it as a suppressed
                // failure.
                val id = RenbezaState.resolveCallbackId(RenbezaState.callbackId, null)
                    ?: throw IllegalStateException("!callback", null).withCallSite(CallSites.current())
                val cid = CallbackIdHelper.format(id, qualify = false)
                val h = RenbezaState.handler
                // true when not already on the handler's thread
                val oh = !RenbezaState.isOnThread(h)
                val thd = h as? CallbackHandler
                val mr: ManagedRequest? = c as? ManagedRequest
                if (thd != null && !thd.threadNaming) {
                    // Thread naming disabled on the handler: run the callback in place
                    val zd = c.isDisposed(false)
                    // Disposed callbacks are skipped with a warning unless the id is 110, which
                    // runs even when disposed.
                    if (zd && id != 110) {
                        val d = RenbezaState.loggerOf(RenbezaState)
                        if (d != null && d.isLoggable(Log.WARN)) {
                            val s = c.toString()
                            val logId = mr?.id ?: s
                            val error = IllegalStateException("!dispatch: $cid ~ $logId", null)
                                .withCallSite(RenbezaState.callSite)
                            // messageOnce may return null, in which case nothing is logged; a
                            // LogMessage goes to objectLog, anything else to messageLog.
                            val message = d.messageOnce(error, "Cannot dispatch, disposed: %s ~ %s", cid, s)
                            if (message is LogMessage) d.objectLog(d.tag, Log.WARN, message) else if (message != null) d.messageLog(d.tag, Log.WARN, message)
                        }
                    } else {
                        // The id stays in detailCodes only while the function runs and is removed
                        // in the finally block.
                        mr?.detailCodes?.add(id)
                        val s = System.currentTimeMillis()
                        try {
                            function(c)
                        } catch (t: Throwable) {
                            // The exception is not rethrown; it is parked as pending so the
                            // finally block can take it back with the rest of the pending state.
                            RenbezaState.setPendingStatic(t to false)
                        } finally {
                            // takePendingFailure returns the failure and its flag, which go into
                            // the event and then into raise, so raise runs whether or not the
                            // function threw.
                            val (ft, fr) = RenbezaState.takePendingFailure()
                            val ok = RenbezaState.isResumed
                            val e = CallbackEvent(id, s, "exec", ok, oh, zd, ft)
                            if (mr != null) {
                                mr.execStats.add(e)
                                mr.detailCodes.remove(id)
                            }
                            thd?.execStats?.add(e)
                            RenbezaState.raise(id, ft, fr)
                        }
                    }
                } else {
                    // Label for the launched run, e.g. id 7 with requestId 42 gives "7-42", and
                    // just "7" when there is no ManagedRequest.
                    val ids = if (mr == null) "" + id else "" + id + "-" + mr.requestId
                    val name = thd?.name ?: "acme-thread"
                    // A trailing "!" on the thread name marks a run requested from off the
                    // handler's thread, e.g. handler name "cb" gives "cb!".
                    executeThreadLauncher(ids, "$name${if (oh) "!" else ""}") {
                        val zd = c.isDisposed(false)
                        if (zd && id != 110) {
                            val d = RenbezaState.loggerOf(RenbezaState)
                            if (d != null && d.isLoggable(Log.WARN)) {
                                val s = c.toString()
                                val logId = mr?.id ?: s
                                val error = IllegalStateException("!dispatch: $cid ~ $logId", null)
                                    .withCallSite(RenbezaState.callSite)
                                val message = d.messageOnce(error, "Cannot dispatch, disposed: %s ~ %s", cid, s)
                                if (message is LogMessage) d.objectLog(d.tag, Log.WARN, message) else if (message != null) d.messageLog(d.tag, Log.WARN, message)
                            }
                        } else {
                            mr?.detailCodes?.add(id)
                            val s = System.currentTimeMillis()
                            try {
                                function(c)
                            } catch (t: Throwable) {
                                RenbezaState.setPendingStatic(t to false)
                            } finally {
                                val (ft, fr) = RenbezaState.takePendingFailure()
                                val ok = RenbezaState.isResumed
                                val e = CallbackEvent(id, s, "exec", ok, oh, zd, ft)
                                if (mr != null) {
                                    mr.recordExec(e).remove(id)
                                }
                                thd?.execStats?.add(e)
                                RenbezaState.raise(id, ft, fr)
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                val id = CallbackIdHelper.format(null)
                // Context is the callback text when no id is formatted, otherwise "id ->
                // callback".
                val ctx = if (id == null) {
                    c?.toString()
                } else if (c == null) {
                    id
                } else {
                    "$id -> $c"
                }
                val d = RenbezaState.loggerOf(RenbezaState)
                d?.errorLog(6, t, "Suppressed %s callback %s: %s", Entity.POS, describe(t), ctx)
                failure = t
            }
        }
        // Dump diagnostics after a suppressed callback failure
        if (failure != null) {
            val logger = manager.session.logger
            // The dump runs only with DEBUG logging, and its verbose flag is set when VERBOSE is
            // loggable too.
            if (logger.isLoggable(Log.DEBUG)) {
                requestDump(manager.createHandler(), logger.isLoggable(Log.VERBOSE))
            }
        }
    }
}
