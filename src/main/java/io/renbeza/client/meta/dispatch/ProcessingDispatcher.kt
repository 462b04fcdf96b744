/*
 * Runs a ProcessingAction for a managed request under a newly allocated callback code, either on a
 * new thread through ProcessingWorker or inline on the caller's thread. Both paths follow the same
 * sequence. They skip disposed requests, except for code 110, add the code to the request's
 * executions, call onProcessing and pass any thrown failure to Callbacks. They then build a
 * CallbackEvent, drop the code from ExecTracker's pending set, record stats on a DisposableHandler
 * if there is one, and finally call Callbacks.complete. A null request does nothing.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.util.Log
import io.renbeza.client.ProcessingAction
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.JavaThreadLauncher
import io.renbeza.client.meta.util.isDisposed

internal class ProcessingDispatcher(
    private val request: ManagedRequest?,
    private val action: ProcessingAction<Any>,
    private val actionName: String?
) : () -> Unit {

    override fun invoke() {
        val request = request
        if (request != null) {

            // A null id from Callbacks.nextId is treated as fatal, and the thrown exception is
            // tagged with the current ErrorContext.
            val code = Callbacks.nextId(Callbacks.sequence, null)
                ?: throw IllegalStateException("!callback", null).toErrorTag(ErrorContext.current())
            // The label is used only in the warnings for disposed requests.
            val label = CallbackIdHelper.format(code, true)
            val handler: Handler = Callbacks.handler
            val foreground = Callbacks.isForeground(handler)
            // background is stored in every CallbackEvent, and it also appends a trailing "!" to
            // the thread name.
            val background = !foreground

            val disposable = handler as? DisposableHandler
            // A plain Handler, or a DisposableHandler with threadNaming on, hands the work to a
            // new thread and returns. Only a DisposableHandler with threadNaming off runs the
            // action inline below. For example, a non-disposable handler in the background gives
            // the thread name "renbeza-thread!".
            if (disposable == null || disposable.threadNaming) {
                val threadName = (disposable?.name ?: "renbeza-thread") + (if (!foreground) "!" else "")
                JavaThreadLauncher.start(
                    "$code-${request.shortId()}",
                    threadName,
                    block = ProcessingWorker(request, code, request, background, disposable, label, action, request, actionName)
                )
                return
            }

            // The disposal check on the inline path comes after the threading decision; the worker
            // repeats the check on its own thread when it starts.
            val disposed = request.isDisposed(false)
            // 110 is dispatched even when the request is disposed
            if (disposed && code != 110) {
                val debug = Callbacks.log
                // Nothing is logged unless a log exists and level 5 is enabled.
                if (debug != null && debug.isEnabled(5)) {
                    val text = request.toString()
                    val id = request.id ?: text
                    val error = debug.format(
                        IllegalStateException("!dispatch: $label ~ $id", null).toErrorTag(Callbacks.errorContext),
                        "Cannot dispatch, disposed: %s ~ %s", label, text
                    )
                    // format may return a LogMessage or some other non-null value, which goes
                    // through the varargs overload; a null result logs nothing.
                    if (error is LogMessage) debug.log(debug.tag, Log.WARN, error) else if (error != null) debug.log(debug.tag, Log.WARN, error, *emptyArray<Any?>())
                }
                return
            }

            // Track the execution while the action runs
            request.executions?.add(code)
            // now is stored in the event as the start time of the execution.
            val now = System.currentTimeMillis()

            var error: Throwable? = null
            var fatal = false
            var explicit = false

            try {
                action.onProcessing(request, actionName)
            } catch (e0: Throwable) {

                try {
                    // The thrown error is paired with false and handed to Callbacks; the outcome
                    // is then read back from Callbacks.failure rather than taken from e0.
                    Callbacks.recordFailure(e0 to false)
                } catch (e2: Throwable) {
                    // If recording the failure itself throws, the bookkeeping still runs, so the
                    // code leaves the pending set and complete is called; after that the recording
                    // error propagates.
                    val e3 = Callbacks.failure
                    error = e3.first
                    fatal = e3.second
                    explicit = Callbacks.explicit

                    val event = CallbackEvent(code, now, "exec", explicit, background, disposed, error)
                    ExecTracker.pending(request, event).remove(code)
                    disposable?.execStats?.record(event)
                    Callbacks.complete(code, error, fatal)
                    throw e2
                }

                val e5 = Callbacks.failure
                error = e5.first
                fatal = e5.second
                explicit = Callbacks.explicit

                val event = CallbackEvent(code, now, "exec", explicit, background, disposed, error)
                ExecTracker.pending(request, event).remove(code)
                disposable?.execStats?.record(event)
                Callbacks.complete(code, error, fatal)
                // Returning here keeps the success-path bookkeeping below from running a second
                // time.
                return
            }

            // On success the error and fatal flag are still read from Callbacks.failure, so the
            // event gets whatever that currently holds.
            val e6 = Callbacks.failure
            error = e6.first
            fatal = e6.second
            explicit = Callbacks.explicit

            val event = CallbackEvent(code, now, "exec", explicit, background, disposed, error)
            // On every exit the order is the same: remove from ExecTracker's pending set, record
            // stats, then complete the code.
            ExecTracker.pending(request, event).remove(code)
            disposable?.execStats?.record(event)
            Callbacks.complete(code, error, fatal)
        }
    }

    /**
     * Runs the same steps as the inline path, on the launched thread. Here request is nullable:
     * when it is null, both executions tracking and ExecTracker removal are skipped, and target
     * still receives the action.
     */
    private class ProcessingWorker(
        private val value: Any,
        private val code: Int,
        private val request: ManagedRequest?,
        private val background: Boolean,
        private val handler: DisposableHandler?,
        private val label: String,
        private val action: ProcessingAction<Any>,
        private val target: ManagedRequest,
        private val name: String?
    ) : () -> Unit {
        override fun invoke() {
            val disposed = value.isDisposed(false)
            // 110 is dispatched even when the request is disposed
            if (disposed && code != 110) {
                val debug = Callbacks.log
                if (debug != null && debug.isEnabled(5)) {
                    val text = value.toString()
                    // If there is no request id, the id falls back to the value's text.
                    val id = request?.id ?: text
                    val error = debug.format(
                        IllegalStateException("!dispatch: $label ~ $id", null).toErrorTag(Callbacks.errorContext),
                        "Cannot dispatch, disposed: %s ~ %s", label, text
                    )
                    if (error is LogMessage) debug.log(debug.tag, Log.WARN, error) else if (error != null) debug.log(debug.tag, Log.WARN, error, *emptyArray<Any?>())
                }
                return
            }

            // Track the execution while the action runs
            request?.executions?.add(code)
            val now = System.currentTimeMillis()

            var error: Throwable? = null
            var fatal = false
            var explicit = false

            try {
                action.onProcessing(target, name)
            } catch (e0: Throwable) {

                try {
                    Callbacks.recordFailure(e0 to false)
                } catch (e2: Throwable) {
                    val e3 = Callbacks.failure
                    error = e3.first
                    fatal = e3.second
                    explicit = Callbacks.explicit

                    val event = CallbackEvent(code, now, "exec", explicit, background, disposed, error)
                    request?.let { ExecTracker.pending(it, event).remove(code) }
                    handler?.execStats?.record(event)
                    Callbacks.complete(code, error, fatal)
                    throw e2
                }

                val e5 = Callbacks.failure
                error = e5.first
                fatal = e5.second
                explicit = Callbacks.explicit

                val event = CallbackEvent(code, now, "exec", explicit, background, disposed, error)
                request?.let { ExecTracker.pending(it, event).remove(code) }
                handler?.execStats?.record(event)
                Callbacks.complete(code, error, fatal)
                return
            }

            val e6 = Callbacks.failure
            error = e6.first
            fatal = e6.second
            explicit = Callbacks.explicit

            val event = CallbackEvent(code, now, "exec", explicit, background, disposed, error)
            request?.let { ExecTracker.pending(it, event).remove(code) }
            handler?.execStats?.record(event)
            Callbacks.complete(code, error, fatal)
        }
    }
}
