/*
 * Takes the ConfigureRenbeza action behind a managed request, allocates a callback id from
 * RenbezaState and arranges the onStore call. On the launcher path the work is wrapped in a
 * StoreExecution. On the inline path it times the call, parks any throwable in RenbezaState's
 * pending-failure slot, records a StatRecord and raises the outcome. Disposed requests are skipped
 * with a warning, except for id 110.
 */
package io.renbeza.client.meta.action

import android.os.Handler
import android.util.Log
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.meta.dispatch.CallbackIdHelper
import io.renbeza.client.meta.core.DisposableHandler
import io.renbeza.client.meta.core.Errors
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.core.Origins
import io.renbeza.client.meta.core.RenbezaState
import io.renbeza.client.meta.dispatch.StatRecord
import io.renbeza.client.meta.core.registerStatRecord
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.terminal.StoreData
import io.renbeza.client.meta.util.ThreadLauncher
import io.renbeza.client.meta.runtime.isDisposed

/**
 * Runs one onStore dispatch for the configured action, either on a named launcher thread or inline
 * on the Renbeza handler thread.
 */
internal class DispatchLambda(private val request: ManagedRequest, private val callback: ConfigureRenbezaOnStoreAction, private val envelope: Envelope, private val stores: List<StoreData>) : () -> Unit { override fun invoke() {
    // actionRef must hold a non-null ConfigureRenbeza, or the cast throws.
    val renbeza = request.actionRef().get() as ConfigureRenbeza
    // A null id aborts the dispatch with a tagged IllegalStateException before any thread or
    // callback work starts.
    val requestIdentifier: Int = RenbezaState.nextId(RenbezaState.idSequence(), null)
        ?: throw Errors.tag(IllegalStateException("!callback", null), Origins.current())

    val requestIdentifierLabel = CallbackIdHelper.format(requestIdentifier, true)
    val renbezaHandler: Handler = RenbezaState.handler
    val onThread = RenbezaState.isOnThread(renbezaHandler)
    // true when called off the handler's thread. It adds "!" to the thread name and is passed to
    // StoreExecution and the StatRecord.
    val async = !onThread
    val disposableHandler = renbezaHandler as? DisposableHandler

    // A plain Handler, which gives a null cast result, always takes the launcher path. A
    // DisposableHandler takes it only when threadNaming is set.
    if (disposableHandler == null || disposableHandler.threadNaming) {
        val threadName = disposableHandler?.name ?: "renbeza-thread"
        // Executes on a separately named thread; "!" marks a dispatch from outside the handler thread.
        val threadIdentifier = "$requestIdentifier-${request.requestId}"
        ThreadLauncher.start(threadIdentifier, "$threadName${if (async) "!" else ""}", block = StoreExecution(request, requestIdentifier, request, async, disposableHandler, requestIdentifierLabel, callback, envelope, renbeza, request, stores))
    }
    else {
        // Checked once. The value both gates the call and is stored in the StatRecord.
        val disposed = request.isDisposed(false)
        // 110 is still executed even when disposed.
        if (!disposed || requestIdentifier == 110) {
            // Skipped when detailCodes is null.
            request.detailCodes?.add(requestIdentifier)
            val fml = System.currentTimeMillis()
            try {
                // Binding first means the callback already holds this envelope when onStore runs.
                callback.bind(envelope)
                renbeza.onStore(request, stores, callback)
            }
            catch (t: Throwable) {
                // The throwable is not rethrown. It is parked with fatal set to false and read
                // back in finally.
                RenbezaState.storePendingFailure(t to false)
            }
            finally {
                // Runs on both paths, so whatever failure was stored during onStore, or by the
                // catch above, is what gets recorded and raised.
                val (reason, fatal) = RenbezaState.takePendingFailure()
                val stat = StatRecord(requestIdentifier, fml, "exec", RenbezaState.isClientResumed, async, disposed, reason)
                request.registerStatRecord(stat).remove(requestIdentifier)
                disposableHandler?.execStats?.record(stat)

                // Raised last, after the stat is registered and recorded.
                RenbezaState.raise(requestIdentifier, reason, fatal)
            }
        }
        else {
            // A disposed request is never run. The only output is a warning, when diagnostics
            // exist and WARN is loggable.
            val diag = RenbezaState.diagnosticsOf
            if (diag != null && diag.isLoggable(Log.WARN)) {
                val description = request.toString()
                val displayId = request.id ?: description
                val reason = Errors.tag(IllegalStateException("!dispatch: $requestIdentifierLabel ~ $displayId", null), RenbezaState.origin)
                // A LogMessage goes to logAtTag, any other non-null value to logOnceAtTag, and
                // null logs nothing.
                val lm = diag.messageOnce(reason, "Cannot dispatch, disposed: %s ~ %s", requestIdentifierLabel, description)
                if (lm is LogMessage) diag.logAtTag(diag.tag, Log.WARN, lm)
                else if (lm != null) diag.logOnceAtTag(diag.tag, Log.WARN, lm);
            }
        }
    }
} }
