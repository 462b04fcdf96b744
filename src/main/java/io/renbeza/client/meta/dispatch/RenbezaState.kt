package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.renbeza.client.Entity
import io.renbeza.client.FailureException
import io.renbeza.client.domain.IntegratorEnvironment
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.isDisposed
import io.renbeza.client.meta.util.launch
import io.renbeza.client.meta.util.runTask

object RenbezaState {

    /** Handler of the current dispatch thread, if any. */
    internal val handlerLocal = ThreadLocal<Handler?>()

    /** Callback ID (low word) and mask (high word) set for the current thread, if any. */
    internal val callbackKeyLocal = ThreadLocal<Long?>()

    /** No pending failure. */
    private val EMPTY_FAILURE = Pair<Throwable?, Boolean>(null, false)

    /** Failure pending in the current thread, paired with whether it was suppressed. */
    private val pendingFailure = ThreadLocal<Pair<Throwable?, Boolean>>()

    /**
     * Logger of the current client, if it logs at level 3 or a platform environment is set.
     */
    @PublishedApi
    internal val logger: TaggedLogger?
        get() {
            val clientLogger = client?.logger()
            // Logging is enabled when the client logs at level 3 or when a platform environment is
            // set; the logger is still null when there is no client.
            return if (clientLogger != null && clientLogger.config.isLoggable(Log.DEBUG) || environment != null) clientLogger else null
        }

    val environment: IntegratorEnvironment?
        get() = client?.options?.integrator?.environment?.takeIf { it.isPlatformEnvironment() }

    @PublishedApi
    internal val client: DefaultClient?
        get() = ClientRegistry.instance

    /** Callback ID set for the current thread, if any. */
    val callbackId: Int?
        get() = callbackKeyLocal.get()?.toInt()

    /**
     * Unpacks the callback key of the current thread into callback ID and mask.
     *
     * @see packCallbackKey
     */
    fun unpackCallbackKey(): Pair<Int, Int>? {
        // The low 32 bits hold the callback ID and the high 32 bits the mask; toInt() truncates to
        // the low word. Example: mask 2 and ID 7 pack to 0x0000000200000007, unpacking to 7 to 2.
        return callbackKeyLocal.get()?.run { toInt() to shr(32).toInt() }
    }

    /** The handler set for the current thread, if any. */
    val handlerHolder: Handler?
        get() = handlerLocal.get()

    /** Sets the pending failure for the current thread, or clears it if there is no failure. */
    @PublishedApi
    internal fun setPendingFailure(exception: Pair<Throwable?, Boolean>) {
        val pendingCell = pendingFailure
        // A pair with a null throwable clears the slot instead of storing it, so
        // takePendingFailure returns EMPTY_FAILURE rather than a stored null pair.
        when (exception.first) {
            null -> pendingCell.remove()
            else -> pendingCell.set(exception)
        }
    }

    /** Returns and clears the pending failure for the current thread. */
    fun takePendingFailure(): Pair<Throwable?, Boolean> {
        val pendingCell = pendingFailure
        val pending = pendingCell.get()
        // Clearing on read keeps a failure from one callback from being reported again by a later
        // callback on the same thread.
        return if (pending != null) {
            pendingCell.remove()
            pending
        } else {
            EMPTY_FAILURE
        }
    }

    /** Stores callback ID and mask as the callback key of the current thread, if both are given. */
    @PublishedApi
    internal fun packCallbackKey(callbackId: Int?, mask: Int?): Int? {
        // The key is left unchanged unless both values are given, so a stale key from an earlier
        // call on this thread stays in place.
        if (callbackId != null && mask != null) {
            callbackKeyLocal.set(
                mask.toLong().shl(32) or
                        callbackId.toLong()
            )
        }
        // The ID is returned even when no key was stored, so the caller's elvis chain only falls
        // through when the ID is null.
        return callbackId
    }

    @PublishedApi
    internal val isClientResumed: Boolean get() = client?.clientManager?.resumed == true

    override fun toString(): String {
        val pending = pendingFailure.get()
        val failure = pending?.first
        return describe(handlerHolder, callbackId, failure, multiline = failure != null)
    }

    /** Posts the callback to this handler as a [CallbackTask]. */
    fun Handler.dispatch(callbackId: Int, request: ManagedRequest? = null, mask: Int = 0, ifDisposed: Boolean = true, dispatch: () -> Unit) {
        val callbackHandler = this as? CallbackHandler
        val active = callbackHandler != null && callbackHandler.isActive()
        val startTimestamp = System.currentTimeMillis()
        val callbackIdFormat = CallbackIdHelper.formatter.format(callbackId, true)
        runTask(block = CallbackTask(this, request, callbackHandler, callbackId, startTimestamp, active, ifDisposed, mask, dispatch, callbackIdFormat))
    }

    /**
     * Runs the block directly if the handler does not name its threads, else on a new thread.
     */
    fun dispatchBlock(unexpected: Boolean, handler: CallbackHandler?, callbackId: Int, request: ManagedRequest?, block: () -> Unit) {
        if (handler != null && !handler.threadNaming) {
            block()
            return
        }

        val threadId = if (request == null) callbackId.toString() else "${callbackId}-${request.requestId}"
        val threadName = handler?.name ?: "renbeza-thread"

        // launch a new thread
        launch(threadId, "$threadName${if (unexpected) "!" else ""}", block = UnitTask(block))
    }

    /**
     * Returns this handler if it is not the handler of the current thread. Else the callback is run
     * (directly or on a new thread) unless the request is disposed and [ifDisposed] is false, and
     * null is returned.
     */
    fun Handler?.dispatchOnHandler(callbackId: Int? = null, request: ManagedRequest? = null, ifDisposed: Boolean = true, callback: () -> Unit): Handler? {

        // Only when called on this handler's own thread is the callback run here; from any other
        // thread the handler is returned so the caller posts to it.
        if (this == handlerHolder && isCurrentThread()) {

            // on-dispose guard applies
            if (!request.isDisposed(false) || ifDisposed) {

                if (callbackId != null) {
                    val callbackHandler = this as? CallbackHandler
                    // Handlers that are not CallbackHandlers, or that name their threads, get a
                    // new thread; otherwise the callback runs directly on this thread.
                    if (callbackHandler == null || callbackHandler.threadNaming) {
                        val threadId = if (request == null) callbackId.toString() else "${callbackId}-${request.requestId}"
                        val threadName = callbackHandler?.name ?: "renbeza-thread"
                        launch(threadId, "$threadName", block = InvokeTask(callback))
                        return null
                    }
                }

                callback()
            }

            return null
        }

        return this
    }

    /**
     * Invokes the callback with this value on the current thread, or on a new thread if the current
     * handler is not a [CallbackHandler] or names its threads. A disposed value is only logged,
     * except for callback ID 110.
     */
    inline fun <T> T.invokeOrDispatch(callbackId: Int? = null, mask: Int? = null, noinline callback: (T) -> Unit): T? {
        if (this == null) {
            return null
        }

        // An explicit callbackId wins; otherwise the thread's current ID is used, with the mask
        // packed alongside it. With neither, no callback can be identified and dispatch fails.
        val id = callbackId
            ?: packCallbackKey(this@RenbezaState.callbackId, mask)
            ?: throw IllegalStateException("!callback", null).withClient(ClientRegistry.current())

        val callbackIdFormat = CallbackIdHelper.format(id, true)

        val currentThreadHandler = handlerHolder

        // A null handler is compared by looper, and Looper.myLooper() is null on threads without a
        // looper, so such threads count as dispatching.
        val dispatching = currentThreadHandler.isCurrentThread()

        val foreignThread = !dispatching

        val callbackHandler = currentThreadHandler as? CallbackHandler

        val managedRequest = this as? ManagedRequest

        // The inline path is only taken for a CallbackHandler that does not name its threads; all
        // other cases launch a worker thread.
        if (callbackHandler != null && !callbackHandler.threadNaming) {
            val disposed = this.isDisposed(false)

            // silently dismiss dispatch into disposed request (except for callback ID 110)
            if (disposed && id != 110) {
                val taggedLogger = logger
                if (taggedLogger != null && taggedLogger.isLoggable(Log.WARN)) {
                    val text = this.toString()
                    val exception = IllegalStateException("!dispatch: $callbackIdFormat ~ ${managedRequest?.id ?: text}", null).withClient(client)
                    val message = taggedLogger.messageOnce(exception, "Cannot dispatch, disposed: %s ~ %s", callbackIdFormat, text)
                    // messageOnce may return a prepared LogMessage, some other message to log
                    // once, or null when it was already logged.
                    if (message is LogMessage) {
                        taggedLogger.log(taggedLogger.tag, Log.WARN, message)
                    } else if (message != null) {
                        taggedLogger.logOnce(taggedLogger.tag, Log.WARN, message)
                    }
                }
            } else {

                // track submission on request
                managedRequest?.detailCodes?.add(id)

                val startTimestamp = System.currentTimeMillis()

                try {
                    callback(this)
                } catch (t: Throwable) {
                    // A thrown failure is stored as not suppressed, so the finally block picks it
                    // up together with any failure reportSuppressed set during the callback.
                    setPendingFailure(t to false)
                } finally {
                    // Taking the failure also clears it, so stats are recorded and the slot is
                    // empty before raiseSuppressed rethrows.
                    val (failure, suppressed) = takePendingFailure()
                    val execStats = StatRecord(id, startTimestamp, "exec", isClientResumed, foreignThread, disposed, failure)
                    if (managedRequest != null) {
                        managedRequest.execStats.add(execStats)
                        managedRequest.detailCodes.remove(id)
                    }
                    callbackHandler.execStats.add(execStats)

                    // re-throw any failure of the callback
                    raiseSuppressed(id, failure, suppressed)
                }
            }
            return this
        }

        val threadId = if (managedRequest == null) id.toString() else "${id}-${managedRequest.requestId}"

        val threadName = callbackHandler?.name ?: "renbeza-thread"

        // launch worker thread
        launch(threadId, "$threadName${if (foreignThread) "!" else ""}", block = ExecTask(this, id, managedRequest, callback, foreignThread, callbackHandler, callbackIdFormat))
        return this
    }

    /**
     * Reports a suppressed exception and sets it, or a new failure wrapping it, as the pending
     * failure of the current thread.
     */
    fun reportSuppressed(caller: Any, reason: Any, ctor: Boolean, detailedCode: Int? = null) {
        // Constructor failures without a thread callback ID use -1; dispatch failures keep null.
        val callbackId: Int? = this.callbackId ?: if (ctor) -1 else null

        val type = if (ctor) "constructor" else "dispatch"

        val raise = try {

            // Failure types of the SDK are kept as is; anything else is wrapped, using its message
            // or, failing that, its toString().
            val failure = when (reason) {
                is FailureException -> reason
                is RenbezaException -> reason
                else -> environment.newException(callbackId, (reason as? Throwable)?.message
                        ?: reason.toString(), detailedCode, reason as? Throwable)
            }

            logger?.log(Log.WARN, "Suppressed %s %s: %s -> %s: %s", type, errorType(reason), caller, callbackId, failure)

            failure

        } catch (t: Throwable) {

            val failure = environment.newException(callbackId, t.message
                    ?: t.toString(), detailedCode, t)
            logger?.log(Log.ERROR, t, "Could not suppress %s exception: %s -> %s: %s", type, caller, callbackId, failure)

            failure
        }

        // Marked as suppressed so raiseSuppressed logs it before rethrowing.
        setPendingFailure(raise to true)
    }

    /**
     * Guards the given task against exceptions and returns any thrown exception.
     */
    inline fun <T> T.invokeSafely(callbackId: Int? = null, noinline callback: (T) -> Unit): Throwable? {
        var failure: Throwable? = null
        try {
            invokeOrDispatch(callbackId, null, callback)
        } catch (t: Throwable) {

            // log suppressed exceptions taken by caller
            val callbackIdFormat = CallbackIdHelper.format(callbackId)
            // With no formatted ID only the value is shown; with a null value only the ID; else
            // both joined by an arrow.
            val detail = if (callbackIdFormat == null) this?.toString() else if (this == null) callbackIdFormat else "$callbackIdFormat -> $this"
            logger?.log(Log.ERROR, t, "Suppressed %s callback %s: %s", Entity.POS, errorType(t), detail)

            failure = t
        }
        return failure
    }

    /**
     * Invokes or dispatches the callback; if [safe], exceptions are logged instead of thrown.
     */
    inline fun <T> T.invokeChecked(callbackId: Int? = null, safe: Boolean, noinline callback: (T) -> Unit) {
        if (safe) {
            invokeSafely(callbackId, callback)
        } else {
            invokeOrDispatch(callbackId, null, callback)
        }
    }

    /**
     * Throws the given failure, if any, logging it first if it was suppressed.
     */
    @PublishedApi
    internal fun raiseSuppressed(callbackId: Int, throwable: Throwable? = null, suppressed: Boolean = true) {
        if (throwable != null) {
            val taggedLogger = logger
            // Only suppressed failures are logged here; direct callback failures are thrown
            // without a log.
            if (taggedLogger != null && suppressed && taggedLogger.isLoggable(Log.WARN)) {
                val raiseMessage = taggedLogger.messageOnce("Raising suppressed dispatch exception: %s -> %s", callbackId, throwable)
                if (raiseMessage is LogMessage) {
                    taggedLogger.log(taggedLogger.tag, Log.WARN, raiseMessage)
                } else if (raiseMessage != null) {
                    taggedLogger.logOnce(taggedLogger.tag, Log.WARN, raiseMessage)
                }
            }

            throw throwable
        }
    }

    /** Whether this handler runs on the current thread. */
    @PublishedApi
    internal fun Handler?.isCurrentThread(): Boolean {
        val callbackHandler = this as? CallbackHandler
        if (callbackHandler != null) {
            // A CallbackHandler decides this itself rather than by looper comparison.
            return callbackHandler.isLooperThread()
        }
        return this?.looper == Looper.myLooper()
    }
}
